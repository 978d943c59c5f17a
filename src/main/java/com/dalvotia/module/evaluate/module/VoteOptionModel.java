/*
 * Holds a vote option's group id, option id and order as public serializable fields.
 */
package com.dalvotia.module.evaluate.module;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import java.io.Serializable;

public class VoteOptionModel extends CommonBaseModel implements Serializable{

	public int group_id;
	public int option_id;
	public int order;

}
