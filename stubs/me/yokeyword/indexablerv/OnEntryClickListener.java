// Stand-in for the indexablerv library, which no registry serves: hears each click on an entry of
// the IndexableLayout.
package me.yokeyword.indexablerv;

import android.view.View;

public interface OnEntryClickListener<T> {

    void onEntryClick(View view, int currentPosition, T entity);
}
