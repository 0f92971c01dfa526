/*
 * Stand-in for com.agimind.widget.SlideHolder (SlideHolder, not served by Maven Central). The project
 * only declares a field of this type and never makes, finds or calls one (no layout names it either),
 * so the stand-in is the bare type.
 */
package com.agimind.widget;

public class SlideHolder {
}
