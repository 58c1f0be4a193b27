/*
 * Posts the given text as a status through the fragment's Twitter client on a background thread.
 * It then reports the outcome to the fragment's toast handler as a message code.
 */
package com.dorrolor.plus.smslibrary.messages;

class FavoriteSaveThread extends Thread { 
	
	final MessageFragment fragment;
	final String text;
	
	FavoriteSaveThread(MessageFragment fragment, String text){
		this.fragment = fragment;
		this.text = text;
	}
	
	// Result code: 0 = posted, 1 = failed, 2 = duplicate status
	@Override
	 public void run(){	
		 int code = 0;
		 try{
			 fragment.twitterClient.updateStatus(text);
		 }catch (Exception e) {	    		   
			 code = 1;
			 // An exception whose message contains "duplicate" becomes code 2; any other failure
			 // stays 1.
			 if(e.getMessage() != null && e.getMessage().contains("duplicate"))
				 code = 2;
		 }
		 fragment.toastHandler.sendMessage(fragment.toastHandler.obtainMessage(code));
	 }
}
