/*
 * Subclass of SearchService that holds a Context. getInstance_ creates a new instance on every
 * call, and rebind swaps the Context and reruns the empty init_.
 */
package com.dalvotia.commonmodule.service.search;

import android.content.Context;

public final class SearchService_
    extends SearchService
{

    private Context context_;

    private  SearchService_(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

    public static SearchService_ getInstance_(Context context) {
        return new SearchService_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
