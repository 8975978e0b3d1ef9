/*
 * Adapter for the file picker list. Each row shows a File's name on a single line, with a file
 * icon or a folder icon depending on isFile. Rows are read by position from the list passed to the
 * constructor, which is the same list handed to ArrayAdapter.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.loomis.R;
import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.File;
import java.util.List;

class FileListAdapter extends ArrayAdapter<File> {

    final FilePickerActivity activity;
	private List<File> files;

	public FileListAdapter(FilePickerActivity activity,Context context, List objects) {
		super(context, R.layout.file_picker_list_item,android.R.id.text1,objects);
		this.activity=activity;
		files =  objects;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;

		// Only a null convertView inflates a new row. The row uses the parent's layout params but
		// is not attached, since attachToRoot is false.
		if (convertView == null) { 
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(FilePickerActivity.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.file_picker_list_item, parent, false);
		} else{
			row = convertView;
		}

		File file = files.get(position);					

		ImageView imageView = (ImageView) row.findViewById(R.id.file_picker_image);
		TextView textView = (TextView) row.findViewById(R.id.file_picker_text);
		textView.setSingleLine(true);
		textView.setText(file.getName());

		// Anything that is not a regular file gets the folder icon, including directories and
		// paths that no longer exist.
		if(file.isFile()){
			imageView.setImageResource(R.drawable.file);
		}else{
			imageView.setImageResource(R.drawable.folder);
		}

		return row;
	}

}
