// Stand-in for the indexablerv library, which no registry serves. The callers name this listener
// only by its scrambled name: it hears each click on an entry of the IndexableLayout.
package me.yokeyword.indexablerv;

import android.view.View;

public interface g<T> {

    void a(View view, int currentPosition, T entity);
}
