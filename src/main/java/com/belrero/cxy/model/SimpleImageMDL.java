/*
 * Holds one diagram's id, name, full and small image paths, modified text and a favourite flag.
 * Modified can be written but not read back; the flag changes only through setFav.
 */
package com.belrero.cxy.model;

/**
 * A simplified road diagram with its small picture and favourite mark.
 */
public class SimpleImageMDL {
	private String imageId;
	private String imageName;
	private String imagePath;
	private String imageMallPath;
	private String modified;
	/**
	 * False for a new object until setFav(true) is called.
	 */
	private boolean fav;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageMallPath() {
		return imageMallPath;
	}

	public void setImageMallPath(String imageMallPath) {
		this.imageMallPath = imageMallPath;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}
}
