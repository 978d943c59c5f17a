/*
 * Holds one page of article comments; each comment carries the cursor for the next page.
 */
package com.dalvotia.app.api.discovery;

import java.util.List;

public class DiscoveryArticleCommentListReponse {
    public List<DiscoveryComment> commentList;
}
