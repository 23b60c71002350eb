/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalneren.eshiwuyou.adapter;

public class ParentMyBidAdapter {
}
