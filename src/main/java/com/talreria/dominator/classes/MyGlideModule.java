package com.talreria.dominator.classes;

import g.d.a.n.a;

/**
 * Empty subclass; all behaviour comes from the superclass.
 */
public class MyGlideModule extends a {
}
