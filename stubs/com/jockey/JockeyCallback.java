// Stand-in for the jockey JS bridge library, which no registry serves: the page's answer to a send.
package com.jockey;

import java.util.Map;

public interface JockeyCallback {

    void call(Map params);
}
