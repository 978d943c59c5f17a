/*
 * One page of UserFeedback entries with index, offset, page size, total count and total page
 * figures.
 */
package com.dalvotia.app.api.user;

import java.util.List;

/**
 * desc:用户意见列表响应
 */

public class UserFeedbackListResponse {
    public int index;
    public int offset;
    public int pageSize;
    public int totalCount;
    public int totalPage;
    public List<UserFeedback> list;
}
