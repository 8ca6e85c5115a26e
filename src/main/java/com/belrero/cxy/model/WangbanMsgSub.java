/*
 * Extends WangbanMsg with a public SlideView field that callers set and read directly.
 */
package com.belrero.cxy.model;

import com.belrero.cxy.widget.SlideView;

public class WangbanMsgSub extends WangbanMsg{
	private static final long serialVersionUID = -8646009486178863878L;
	public SlideView slideView;
}
