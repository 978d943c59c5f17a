package com.dalvotia.module.homenew.model;

/**
 * @Description 首页banner
 */
public class HomeBanner extends HomeBase {
}
