/*
 * Reads a serialized list of int arrays from the file "MW" in the app temp folder on a background
 * thread, when the first argument is FILE_LIST. Other task values leave the returned object null.
 * The superclass's doInBackground still runs afterwards with the same arguments, and its return
 * value is discarded.
 */
package com.daldanix.digital.asynk;

import com.daldanix.digital.LDigitalActivity;
import com.daldanix.digital.imageutils.IoTask;
import com.daldanix.digital.io.LDaldanixDigitalIo;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

class UndoRedo extends LDigitalAsynkTask	{

	List<int[]> list;
	File file;
	
	public UndoRedo(LDigitalActivity layerdActivity) {
		super(layerdActivity);
		
		list = new ArrayList<>();
		file = new File(LDaldanixDigitalIo.getAppTempFolder(), "MW");
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		Object obj = null;
		if(params[0] != null) {
			IoTask ioTask = (IoTask) params[0];
			if(ioTask == IoTask.FILE_LIST)	{
				obj = getImageArrayList();
			}else if(ioTask == IoTask.FILE_REDO)	{
				
			}else if(ioTask == IoTask.FILE_UNDO)	{
				
			}
		}
		
		
		super.doInBackground(params);
		return obj;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
	
	@SuppressWarnings("unchecked")
	private List<int[]> getImageArrayList()	{
		
		// Reset first, so a missing file or failed read leaves an empty list instead of the
		// previous contents.
		list = new ArrayList<int[]>();
		try (FileInputStream datfis = new FileInputStream(file);
    			ObjectInputStream object = new ObjectInputStream(datfis)) {
    		// A stored object that is not an ArrayList throws ClassCastException, which the catch
    		// below absorbs; the element type is not checked.
    		list = (ArrayList<int[]>)object.readObject();
    		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
		
		// Guards a null stored object, so callers always get a non-null list.
		if(list == null) {
			list = new ArrayList<int[]>();
		}
		return list;
	}
	
}
