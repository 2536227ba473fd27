/*
 * Supplies FAQ rows to a list view from a list of Question objects. getView inflates or reuses a
 * row and bindItem fills it. The question is numbered from one, the answer text is set, and the
 * answer image is shown only when the entry has an image name other than "noimage" and a loaded
 * bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter{
	
	private List<Question> questions;
	private Context context;
	private final String noImageTag = "noimage";
	
	public QuestionListAdapter(List<Question> items,Context context){
		questions = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable if the list is reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null; 
		// Both paths call bindItem, so a recycled row is fully rebound for its new position.
		if(convertView == null){
			itemView = LayoutInflater.from(context).inflate(R.layout.fre_question_list_item, null);
			bindItem(itemView,position);
		}else{
			itemView = convertView;
			bindItem(itemView,position);
		}
		return itemView;
	}
	
	private void bindItem(View itemView,int position){
		TextView questionText = (TextView)itemView.findViewById(R.id.faq_question_text);
		// Numbering is 1-based: position 0 shows as "1 " followed by the question.
		questionText.setText((position + 1 )+" "+questions.get(position).getQuestion());
		
		TextView answerText = (TextView)itemView.findViewById(R.id.faq_answer_text);
		answerText.setText(questions.get(position).getAnswer());
		
		ImageView answerImageView = (ImageView)itemView.findViewById(R.id.faq_answer_image);
		// A null image name would throw here, so every Question needs one. "noimage" always hides
		// the image view.
		if(!questions.get(position).getImageName().equals(noImageTag)){
			Bitmap imageBackground = questions.get(position).getImage();
			if(imageBackground != null){
				Drawable drawable = ImageTools.createDrawableFromBitmap(context, imageBackground);
				answerImageView.setImageDrawable(drawable);
				answerImageView.setVisibility(View.VISIBLE);
			}else{
				// Hiding the view explicitly matters because a recycled row may still show an
				// earlier image.
				answerImageView.setVisibility(View.GONE);
			}
		}else{
			answerImageView.setVisibility(View.GONE);
		}
	}
}
