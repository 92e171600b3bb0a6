package com.altania.wapp.ui.operate.xiexingroup;

/**
 * One module of the home page (id stored in the module order, name and icon shown in the grid).
 */
public class ModuleSelectItem
{
	private String id;
	private String name;
	private int img;

	public ModuleSelectItem(String id, String name, int img)
	{
		this.id = id;
		this.name = name;
		this.img = img;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public int getImg()
	{
		return img;
	}
}
