/*
 * Declares FragmentTag, an empty interface with no methods.
 */
package com.valvarel.WordCounter.free.ui.fragment;

public interface FragmentTag {}
