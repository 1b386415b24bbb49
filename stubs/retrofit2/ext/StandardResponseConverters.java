// Stand-in for retrofit2.ext's standard-response converters, which no registry serves: the
// answer-side partner of PlainBodyConverterFactory. String, primitive and boxed answer types are
// read as plain bodies by converter-scalars; every other type goes on to the next factory.
package retrofit2.ext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class StandardResponseConverters extends Converter.Factory {

    private final Converter.Factory scalars = ScalarsConverterFactory.create();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return scalars.responseBodyConverter(type, annotations, retrofit);
    }
}
