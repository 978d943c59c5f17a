/*
 * Third-level node; adds nothing to CategoryNodeBase, whose parse it inherits.
 */
package com.dalvotia.commonmodule.model.category;

public class CategorySubNode extends CategoryNodeBase {

}
