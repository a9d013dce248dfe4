/*
 * Empty Serializable class with no fields or methods of its own.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class SellerPraiseListtItem implements Serializable {

}
