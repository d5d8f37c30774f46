/*
 * Declares eight constants naming titles and text entries, with no fields or methods.
 */
package com.jalnetec.animation.lib;

public enum LaguegeSupport {

	JHAKI1_TITLE, JHAKI2_TITLE, 
	PUJA_WIDHI_TITLE,PUJA_VIDHI,VIDHI,CHALISA,CHALISA_TEXT,PUJA_VIDHI_TEXT
}
