package solvelia.mete.data_model;

public class ModelMonte {

	private String monteId;
	private String title;
	private String imageUrl;
	private String videoUrl;
	private String description;
	private String createdAt;
	/**
	 * The string AdapterMonte switches on, such as MODEL_TYPE_HEADER.
	 */
	private String type;

	public ModelMonte(String monteId, String title, String imageUrl, String previewImageUrl, int likeCount, String streamUrl, String description, String createdAt, String type) {
		super();
		this.monteId = monteId;
		// Removes every occurrence of "Supir Monte !" from the title. A null title throws
		// NullPointerException.
		this.title = title.replace("Supir Monte !", "");

		this.imageUrl = imageUrl;
		this.videoUrl = streamUrl;
		this.description = description;
		this.createdAt = createdAt;
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getMonteId() {
		return monteId;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getType() {
		return type;
	}
}
