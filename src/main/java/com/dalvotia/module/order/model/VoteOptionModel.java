/*
 * Serializable holder of three public int fields, order, group_id and option_id, with no parsing
 * of its own.
 */
package com.dalvotia.module.order.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import java.io.Serializable;

public class VoteOptionModel extends CommonBaseModel implements Serializable {
	public int order;
	public int group_id;
	public int option_id;

}
