/*
 * Value object for one entry of the monte list; the adapter's choice of a video, header, footer or
 * image row depends on getType's string.
 */
package solvelia.mete.data_model;

public class ModelMonte {

	private String imageUrl;
	private String title;
	private String owner;
	private String avatarUrl;
	private String videoUrl;
	private String monteLink;
	private String type;

	/**
	 * previewImageUrl and commentCount are accepted but not stored.
	 */
	public ModelMonte(String imageUrl, String title, String owner, String previewImageUrl, int commentCount, String avatarUrl, String videoUrl, String monteLink, String type) {
		super();
		this.imageUrl = imageUrl;
		// Removes every occurrence of the literal "Supir Monte !" from the title; a null title
		// throws NullPointerException.
		this.title = title.replace("Supir Monte !", "");

		this.owner = owner;
		this.avatarUrl = avatarUrl;
		this.videoUrl = videoUrl;
		this.monteLink = monteLink;
		this.type = type;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getOwner() {
		return owner;
	}

	public String getMonteLink() {
		return monteLink;
	}

	public String getType() {
		return type;
	}
}
