/*
 * Backs the cancel button of the delete dialog; its click does nothing, so the collected plan
 * stays.
 */
package cn.com.calrenia.adapter;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener{
    private final CollectLongClickListener parent;

	CancelDeleteListener(CollectLongClickListener parent){
        this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		
	}
}
