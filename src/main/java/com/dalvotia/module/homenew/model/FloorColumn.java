package com.dalvotia.module.homenew.model;

/**
 * @Description 楼层的每行
 */
public class FloorColumn extends HomeBase {

}
