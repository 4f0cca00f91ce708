package com.welronix.nintaii;

import android.os.Bundle;

public class ConcreteApplicationMain extends ConcreteApplication {
	
	/**
	 * Strings, statics and theme are set before super.onCreate; the flags are set before startApp
	 * so it sees them.
	 */
	public void onCreate(Bundle savedInstanceState) {
		initAllStrings();
		initAllStatics();
		
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		
        super.onCreate(savedInstanceState);
        
        demoMode = false;		//set to true when you want your demo mode enabled
        buyNowURL = null;		//set to a code URL when you want to provide the buy now link for the games demo mode
        moreConcreteGames = false;
        
        startApp();
	}
	
}
