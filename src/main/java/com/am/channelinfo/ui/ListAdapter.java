/*
 * Backs a channel list view with two lists: dataOrg holds every element, while data holds the rows
 * currently shown and feeds getCount, getItem and getView. The inner filter takes clauses joined
 * by " AND " and narrows dataOrg one clause at a time. publishResults then swaps the result into
 * data and reloads the adapter. addTV and removeTV change only dataOrg, so their effect appears
 * after the next filter pass or resetData. Each row shows a logo read from a local cache folder
 * and a bookmark icon whose clicks go to the hosting context.
 */
package com.am.channelinfo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.channelinfo.AAbstract;
import com.am.channelinfo.R;
import com.am.channelinfo.data.Element;
import com.am.channelinfo.utilities.Pref;

import java.io.File;
import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<Element>
{
	/**
	 * Clause keys read by TVListFilter; a clause is a key followed by its value, such as catg=3.
	 */
	public static final String CND_LANG_EQ="lng_name=";
	public static final String CND_NAME_EQ="name_ch=";
	public static final String CND_CAT_EQ="catg=";
	public static final String CND_COUNTRY_EQ="cnt=";
	public static final String CND_COUNTRY_NEQ="cnt!=";
	public static final String CND_FAV_EQ="fav=";
	public static final String CND_USER_EQ="user_data=";

	TVListFilter filter;
	/**
	 * Master list; both filtering branches start from here, never from data.
	 */
	ArrayList<Element> dataOrg= new ArrayList<Element>();
	ArrayList<Element> data= new ArrayList<Element>();
	private String logoDir="";
	int resourceID;
	Context cntxt;
	public static final String COND_OP_AND=" AND ";
	
	public ListAdapter(Context context, int resourceId,ArrayList<Element> data)
	{
		super(context, resourceId, data);
		this.data.addAll(data);
		this.dataOrg.addAll(data);
		resourceID=resourceId;
		cntxt=context;
		
		try
		{
			String localFile =null;
			// Logos live under the external cache folder when one exists, otherwise under internal
			// app storage; if this throws, logoDir stays empty.
			if(context.getExternalCacheDir()!=null)
				localFile =context.getExternalCacheDir().getAbsolutePath();
			else
				localFile =context.getFilesDir().getAbsolutePath();
			logoDir=localFile+File.separator+Pref.LOCAL_LOGO_DIR;
		}catch (Exception e) {}
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Element getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids come from Element.hashCode, so two elements can share an id.
		return data.get(position).hashCode();
	}

	@Override
	public Filter getFilter()
	{
		if (filter == null)
		{
			filter = new TVListFilter();
		} 
		return filter;
	}

	/**
	 * Refills data from the master list but does not notify the view, so the list widget needs a
	 * separate refresh.
	 */
	public void resetData()
	{
		data=new ArrayList<Element>();
		data.addAll(dataOrg);
	}

	public void addTV(Element tv)
	{
		// Only the master list changes here.
		dataOrg.add(tv);
	}
	public void removeTV(Element tv)
	{
		dataOrg.remove(tv);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vv = convertView;
		Element tv = getItem(position);
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vv = vi.inflate(resourceID, null);
			holder.imgLogo =(ImageView)vv.findViewById(R.id.img_logo);
			holder.imgFav =(ImageView)vv.findViewById(R.id.img_add_remove_fav);
			holder.txtLocalName =(TextView)vv.findViewById(R.id.txt_name);
			vv.setTag(holder);
		} else
		{
			holder = (ViewHolder) vv.getTag();
		}
		
		// Favourite status is checked before user status, so an element that is both gets the
		// remove-bookmark icon.
		if(tv.in_fav)
			holder.imgFav.setImageResource(R.mipmap.ic_rm_bookmark);
		else if(tv.in_user)
			holder.imgFav.setImageResource(R.mipmap.ic_rm);
		else
			holder.imgFav.setImageResource(R.mipmap.ic_bookmark);
		
		// The context must be an AAbstract or this cast throws ClassCastException; the element
		// stored in the icon's tag tells that listener which row was tapped.
		holder.imgFav.setOnClickListener((AAbstract)cntxt);
	
		openImage(logoDir,tv.logo,holder.imgLogo);
		holder.imgFav.setTag(tv);
		holder.txtLocalName.setText(tv.local_name);
		return vv;
	}

	private class ViewHolder
	{
		TextView txtLocalName;
		ImageView  imgLogo, imgFav;

	}
	
	class TVListFilter extends Filter
	{
		String category,countryEq,countryNotEq;

		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults results = new FilterResults();
			// Each clause filters the survivors of the previous one, so "catg=3 AND cnt=FR" first
			// keeps category 3, then those of that set whose country occurs in FR. A clause with
			// no known key adds nothing, which empties the result.
			if (constraint != null && constraint.length() > 0)
			{
				ArrayList<Element> list = new ArrayList<Element>();
				ArrayList<Element> listStart = new ArrayList<Element>();
				String filterStr="";
				listStart.addAll(dataOrg);
				String filterVals[]= constraint.toString().split(COND_OP_AND);
				for(int i=0;i<filterVals.length;i++)
				{
					filterStr=filterVals[i];					
					// list is reused across clauses, so it is cleared before each pass and copied
					// into listStart after it.
					list.clear();
					
					if (filterStr.contains(CND_FAV_EQ))
					{
						// Only in_fav is tested; the text after the equals sign does not affect
						// which elements pass.
						String cnd= filterStr.split("=")[1];
						for (Element tv : listStart)
						{
							

	                    	   if (tv.in_fav)
	                       		list.add(tv);
						}
					}
					if (filterStr.contains(CND_USER_EQ))
					{
						String cnd= filterStr.split("=")[1];
						for (Element tv: listStart)
						{
							
	                       if (tv.in_user)
	                            		list.add(tv);
						}
					}
					
					// Substring test: with cnt=FR,DE, elements whose country is FR or DE pass. A
					// cnt!= clause does not contain cnt=, so it never reaches this block.
					if (filterStr.contains(CND_COUNTRY_EQ))
					{
						String cnd= filterStr.split("=")[1];
						for (Element tv: listStart)
						{
	                          if (cnd.contains(tv.id_country))
	                            list.add(tv);
						}
					}
					if (filterStr.contains(CND_COUNTRY_NEQ))
					{
						String cnd= filterStr.split("!=")[1];
						for (Element tv: listStart)
						{
	                          if (!cnd.contains(tv.id_country))
	                            list.add(tv);
						}
					}
					// Category and language compare the trimmed value exactly against the id
					// turned into text.
					if (filterStr.contains(CND_CAT_EQ))
					{						
						String cnd= filterStr.split("=")[1].trim();
						for (Element tv: listStart)
						{
	                       if (cnd.equals(""+tv.id_category))
	                            list.add(tv);
						}
					}
					if (filterStr.contains(CND_LANG_EQ))
					{
						String cnd= filterStr.split("=")[1].trim();
						for (Element tv: listStart)
						{
	                       if (cnd.equals(""+tv.id_lang))
	                            list.add(tv);
						}
					}
					listStart.clear();
					listStart.addAll(list);
				}
				results.values = list;
				results.count = list.size();
			} else
			{
				// A null or empty constraint yields a copy of the whole master list.
				ArrayList<Element> list = new ArrayList<Element>(dataOrg);
				results.values = list;
				results.count = list.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// Now we have to inform the adapter about the new list filtered
			if (results == null || results.values == null)
			{
				clear();
			} else
			{
				// data now points at the filtered list, and the superclass list is rebuilt from it
				// through clear and add.
				data = (ArrayList<Element>) results.values;
				notifyDataSetChanged();
				clear();
				for (int i = 0; i < data.size(); i++)
					add((data.get(i)));
			}
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Decodes the file on the calling thread each time a row is bound. The launcher icon is shown
	 * when the file is missing or the existence check throws.
	 */
	private void openImage(String filePath, String fileName, ImageView imgV)
	{
		boolean fileExists = false;
		try
		{
			String s= filePath + File.separator + fileName;
			File f = new File(s);
			fileExists = f.exists() && f.isFile();
			if (fileExists)
			{
				Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
				imgV.setImageBitmap(bm);
			}
		} catch (Exception ex)
		{
		}

		if (!fileExists) 
		{
			imgV.setImageResource(R.mipmap.ic_launcher);
		}

	}
}
