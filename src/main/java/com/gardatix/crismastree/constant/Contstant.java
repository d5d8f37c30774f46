/*
 * Shared fixed strings: the server page address handed to the sync task and the preference keys
 * that hold sync state.
 */
package com.gardatix.crismastree.constant;

public interface Contstant {
	final String SERVER_URL = "http://pages.appserver.example/pageservice?page=home";
	final String LAST_UPADATE="lastupadate";
	final String FILE_URL="fileurl";
	final String IMAGES="images";
	final String VESION="verson";
	final String URL="url";
	
	public interface FileDetails{
		final String HAPPY_NEW_YEAR="newyear";
	}
}
