// Stand-in for the indexablerv library, which no registry serves: an entry listed under the index
// letter of its text.
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    String getFieldIndexBy();
}
