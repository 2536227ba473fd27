/*
 * Holds one FAQ entry: question text, answer text, an image name, an optional decoded bitmap and
 * an image URL. Fields start as null and are filled through setters.
 */
package unnamed;

import android.graphics.Bitmap;

public class Question {
	
	/**
	 * QuestionListAdapter compares this with "noimage" to decide whether to show the bitmap, so it
	 * must be non-null before the entry is displayed.
	 */
	private String imageName = null;
	
	private String question = null;
	private String answer = null;
	
	private Bitmap image = null;
	private String imageUrl = null;
	
	public String getQuestion(){
		return question;
	}
	
	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}


	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String mImageUrl) {
		this.imageUrl = mImageUrl;
	}

	public void setQuestion(String mQuesetion){
		question = mQuesetion;
	}
	
	public String getAnswer(){
		return answer;
	}
	
	public void setAnswer(String mAnswer){
		answer = mAnswer;
	}
	
	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap mBitmap) {
		this.image = mBitmap;
	}
	
	/**
	 * The bitmap field is printed under the ImageName label; imageName and imageUrl are not
	 * included.
	 */
	@Override
	public String toString(){
		return "[Question is: "+question+"] [Answer is: "+answer+"] [ImageName is: "+image+"]";
	}
}
