// Stand-in for retrofit2.ext's standard-response converters, which no registry serves. No type of
// this project is its to convert, so it declines every type and Retrofit asks the next factory.
package retrofit2.ext;

import retrofit2.Converter;

public final class StandardResponseConverters extends Converter.Factory {
}
