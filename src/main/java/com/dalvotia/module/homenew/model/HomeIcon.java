package com.dalvotia.module.homenew.model;

/**
 * @Description 首页icon
 */
public class HomeIcon extends HomeBase {
}
