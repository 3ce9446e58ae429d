/*
 * Lets the user caption an image with header and footer text, style that text and upload the
 * result. onCreate configures the image loader, then setupUI picks an image URL from the intent
 * extras and loads it asynchronously. When loading completes, the bitmap is scaled to screen width
 * and a OneTouchView overlay is stacked on it; the two edit fields feed their text into that
 * overlay through watchers. The overlay field stays null until the load finishes, so onClick
 * ignores every button except clear until then. The font and colour dialogs read the overlay's
 * current settings and write changes back, and upload snapshots the whole frame as a bitmap for
 * UploadImageToServer.
 */
package com.app.vui.us;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vui.us.model.MemeDataModel;
import com.app.vui.us.utils.OneTouchView;
import com.app.vui.us.utils.UploadImageToServer;
import com.app.vui.us.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorPickerDialog.OnColorChangedListener;

/**
 * One activity serves as the click listener for every button in the screen; onClick dispatches on
 * the view id.
 */
public class Activity_CheAnh extends ActionBarActivity implements OnClickListener {
	FrameLayout frameImageViewMEME;
	/**
	 * Text overlay drawn over the image; null until onLoadingComplete creates it, and every use
	 * outside clear depends on that.
	 */
	private OneTouchView otv;					//OnTouchView
	
	private EditText txt_header;
	private EditText txt_footer;
	
	private ImageView meme_header_btnFont;
	private ImageView meme_footer_btnFont;
	
	private ImageView meme_header_btnColor;
	private ImageView meme_footer_btnColor;
	
	
	private Button btn_clear;
	private Button btn_upload;
	/**
	 * Static reference to the most recently created instance, assigned in onCreate after setupUI
	 * has run.
	 */
	public static Activity_CheAnh activity_MEME;
	
	/**
	 * Index 0 holds an empty placeholder meaning keep the current font; the remaining entries are
	 * file names under the assets fonts folder.
	 */
	private ArrayList<String> listFonts;
	
	/**
	 * Size of the image after scaling to screen width; HEIGHT is also the overlay height.
	 */
	private int WIDTH;
	private int HEIGHT;
	
	private ColorPickerDialog dialogColorPicker;
	private AlertDialog dialogFontSetting;
	private AlertDialog dialogUpload;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheanh);

        // initUIL must come first, because setupUI starts an ImageLoader request that needs the
        // singleton already configured.
        initUIL();
        setupUI();
        activity_MEME = this;
        
        // Set dialog auto hide keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Paired with activityStart in onStart so analytics sees each visible session of this
    	// screen.
    	EasyTracker.getInstance(getApplicationContext()).activityStop(this);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	EasyTracker.getInstance(getApplicationContext()).activityStart(this);
    }
	
    /**
     * Set up UIL
     */
	private void initUIL(){
    	// Loader threads run at lower priority, requests are served newest first, and the disk
    	// cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes with MD5-hashed file names.
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheSize(50 * 1024 * 1024)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs()
		.build();
		ImageLoader.getInstance().init(config);
    }
    
	/**
	 * Set up UI for Activity
	 */
	private void setupUI(){
		//setup ActionBar
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Replaces the action bar contents with a custom layout; DISPLAY_SHOW_CUSTOM is needed for
		// that view to show.
		getSupportActionBar().setCustomView(R.layout.actionbar_layout_meme);
		
		//Set up HEADER's component
		meme_header_btnColor = (ImageView) findViewById(R.id.meme_header_btnColor);
		meme_header_btnColor.setOnClickListener(this);
		
		//Set up FOOTER's component
		meme_footer_btnColor = (ImageView) findViewById(R.id.meme_footer_btnColor);
		meme_footer_btnColor.setOnClickListener(this);
		
		//Set up FONTS's component
		meme_header_btnFont = (ImageView) findViewById(R.id.meme_header_btnFont);
		meme_header_btnFont.setOnClickListener(this);
		meme_footer_btnFont = (ImageView) findViewById(R.id.meme_footer_btnFont);
		meme_footer_btnFont.setOnClickListener(this);
		
		
		btn_clear = (Button) findViewById(R.id.meme_btn_clear);
		btn_upload = (Button) findViewById(R.id.meme_btn_upload);
		btn_clear.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
		
		txt_header = (EditText) findViewById(R.id.meme_header_edittext);
		txt_footer = (EditText) findViewById(R.id.meme_footer_edittext);
		
		txt_header.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(otv != null) // before the image loads, the text is taken when otv is made
					otv.setAutoResizeHeaderText(s.toString());
			}
		});
		
		txt_footer.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(otv != null) // before the image loads, the text is taken when otv is made
					otv.setAutoResizeFooterText(s.toString());
			}
		});
		
		// Get data intent
		String urlImage = "";
		// SM_MEME_GALLERY takes the image from the "URI" string extra. SM_MEME_LIST takes the
		// thumbnail of a MemeDataModel passed as "IMAGE". getExtras() is read without a null check,
		// so the intent must carry extras.
		int MODE = getIntent().getExtras().getInt("MODE");
		if(MODE == Activity_DsachMEME.SM_MEME_GALLERY){
			urlImage = getIntent().getExtras().getString("URI", "");
		}
		else if (MODE == Activity_DsachMEME.SM_MEME_LIST){
			MemeDataModel itemMeme = (MemeDataModel)getIntent().getExtras().getSerializable("IMAGE");
			// A missing IMAGE extra would throw here; with any other MODE value urlImage stays the
			// empty string and the load is still attempted.
			urlImage = itemMeme.getImg_thumb();
		}
		
		// create Image View and add TouchView on top of it
		ImageLoader.getInstance().loadImage(urlImage, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Not cancelable, so the user can only leave via the button, which closes the
				// activity, since there is no image to caption.
				AlertDialog.Builder builder = new AlertDialog.Builder(Activity_CheAnh.this)
				.setCancelable(false)
				.setTitle("Information")
				.setMessage("Có lỗi khi đang tải hình. Xin chọn hình khác")
				.setNeutralButton("Đồng ý", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Activity_CheAnh.this.finish();
					}
				});
				builder.show();
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				
				// Scales so the width matches the screen and the aspect ratio is kept: a 1440x1080
				// image on a 720-pixel-wide screen gives ratio 2.0, WIDTH 720 and HEIGHT 540, with
				// casts truncating any fraction.
				float ratio = (float)loadedImage.getWidth() / dm.widthPixels;
				
				WIDTH = (int) (loadedImage.getWidth() / ratio);
				HEIGHT = (int) (loadedImage.getHeight() / ratio);
				
				// Load & scale Bitmap then change it to Image View
				Bitmap temp = Bitmap.createScaledBitmap(loadedImage, WIDTH, HEIGHT, false);
				
				frameImageViewMEME = (FrameLayout) findViewById(R.id.meme_framelayout);
				ImageView iv = (ImageView) findViewById(R.id.meme_iv);
				iv.setImageBitmap(temp);

				// otv is created only here, after the image has loaded. The text watchers and
				// onClick skip it until then, and it takes the text typed so far.
				otv = new OneTouchView(getApplicationContext(), HEIGHT); 
				frameImageViewMEME.addView(otv);

				// Layout params exist only after addView; forcing the height to HEIGHT keeps the
				// overlay the same size as the image beneath it.
				FrameLayout.LayoutParams otv_header_lp = (FrameLayout.LayoutParams) otv.getLayoutParams();
				otv_header_lp.height = HEIGHT;
				// Text typed before loading finished was skipped by the watchers, so it is pushed
				// into the new overlay here.
				otv.setAutoResizeHeaderText(txt_header.getText().toString());
				otv.setAutoResizeFooterText(txt_footer.getText().toString());
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		
		//add fonts
		try {
			listFonts = new ArrayList<String>();
			listFonts.add("");
			// Lists the file names inside the assets fonts folder; each one is later loaded with
			// the prefix fonts/.
			String[] filelistInSubfolder = getAssets().list("fonts");
		    if (filelistInSubfolder != null) {
			    for(int i = 0; i < filelistInSubfolder.length;i++){
			        String filename = filelistInSubfolder[i];
			        listFonts.add(filename);
			    }
		    }
		} catch (IOException e) {
			// On failure listFonts keeps whatever was added so far, at least the placeholder, so
			// the spinner still has an entry.
			e.printStackTrace();
		}
	}
	
	//handle events
	@Override
	public void onClick(View v) {
		Button btnCancel, btnDoUpload;
		View viewUpload;
		AlertDialog.Builder ad;
		final CheckBox ckbIs18;
		final EditText edtTitle;
		
		// The colour-choice dialog is built on every click but only shown by the two colour
		// buttons.
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout_question = inflater.inflate(R.layout.menu_question_layout, null);
		final TextView choose_textcolor = (TextView)layout_question.findViewById(R.id.menu_changetextcolor);
		final TextView choose_bodercolor = (TextView)layout_question.findViewById(R.id.menu_changetextbodercolor);
		final AlertDialog dialogQuestion = new AlertDialog.Builder(this).setView(layout_question).setCancelable(true).create();
		
		// Only clear works before the image, and with it the overlay, has loaded.
		if(otv == null && v.getId() != R.id.meme_btn_clear)
			return;
		switch (v.getId()) {
		
		case R.id.meme_header_btnFont:
			// The argument selects the target text: 1 for header, 2 for footer.
			processFontSetting(1);
			break;
		case R.id.meme_header_btnColor:
			// The question dialog offers text colour or border colour; its two listeners are
			// attached on each click, replacing any from earlier clicks.
			dialogQuestion.show();
			choose_textcolor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogQuestion.cancel();
					// The picker opens on the current header colour, and each change is applied to
					// the overlay immediately.
					dialogColorPicker = new ColorPickerDialog(Activity_CheAnh.this, otv.getAutoResizeHeaderColor());
					dialogColorPicker.show();
					dialogColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
	        			@Override
	        			public void onColorChanged(int color) {
	        				otv.setAutoResizeHeaderColor(color);
	        			}
	        		});
				}
			});
			choose_bodercolor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogQuestion.cancel();
					// A stroke width of 0 is raised to 3 before a border colour is chosen, so the
					// chosen colour has a stroke to apply to.
					if(otv.getAutoResizeHeaderStrokeWidth() == 0)
						otv.setAutoResizeHeaderBoderChrokeWidth(3);
					dialogColorPicker = new ColorPickerDialog(Activity_CheAnh.this, otv.getAutoResizeHeaderBoderColor());
					dialogColorPicker.show();
					dialogColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
	        			@Override
	        			public void onColorChanged(int color) {
	        				otv.setAutoResizeHeaderBoderColor(color);
	        				// The header text is set again after the border colour changes.
	        				otv.setAutoResizeHeaderText(txt_header.getText().toString());
	        			}
	        		});
				}
			});
			break;
			
			
			
		case R.id.meme_footer_btnFont:
			processFontSetting(2);
			break;
		case R.id.meme_footer_btnColor:
			dialogQuestion.show();
			choose_textcolor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogQuestion.cancel();
					// Same flow as the header text colour, but reading and writing the footer
					// colour.
					dialogColorPicker = new ColorPickerDialog(Activity_CheAnh.this, otv.getAutoResizeFooterColor());
					dialogColorPicker.show();
					dialogColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
	        			@Override
	        			public void onColorChanged(int color) {
	        				otv.setAutoResizeFooterColor(color);
	        			}
	        		});
				}
			});
			choose_bodercolor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogQuestion.cancel();
					// Same rule as the header: a zero footer stroke becomes 3 before its border
					// colour is picked.
					if(otv.getAutoResizeFooterStrokeWidth() == 0)
						otv.setAutoResizeFooterBoderChrokeWidth(3);
					dialogColorPicker = new ColorPickerDialog(Activity_CheAnh.this, otv.getAutoResizeFooterBoderColor());
					dialogColorPicker.show();
					dialogColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
	        			@Override
	        			public void onColorChanged(int color) {
	        				otv.setAutoResizeFooterBoderColor(color);
	        			}
	        		});
				}
			});
			break;
		case R.id.meme_btn_clear:
			// Clearing the fields fires the text watchers, which also empty the overlay text once
			// the overlay exists.
			txt_footer.setText("");
			txt_header.setText("");
			break;
		case R.id.meme_btn_upload:
			ad = new AlertDialog.Builder(this);
			// The upload form is inflated fresh each time, so the title and the 18+ box start
			// empty.
			viewUpload = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_uploadimage, null);
			ad.setCancelable(true);
			
	        btnCancel = (Button)viewUpload.findViewById(R.id.upload_btnCancel);
	        btnDoUpload = (Button)viewUpload.findViewById(R.id.upload_btnUpload);
	        
	        ckbIs18 = (CheckBox)viewUpload.findViewById(R.id.upload_check18plus);
	        edtTitle = (EditText) viewUpload.findViewById(R.id.upload_EditTextTitle);
	        
	        // Add View to Dialog
	        ad.setView(viewUpload);
	        
	        dialogUpload = ad.create();
	        dialogUpload.show();
	        
	        // Cancel only closes the form; nothing is sent.
	        btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogUpload.dismiss();
				}
			});
	        
			btnDoUpload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checks run in order header, footer, title; the first empty one shows a
					// toast and the form stays open for correction.
					if(txt_header.getText().toString().compareTo("") == 0)
						Toast.makeText(getApplicationContext(), "Bạn phải nhập chữ phía trên", Toast.LENGTH_SHORT).show();
					else if(txt_footer.getText().toString().compareTo("") == 0)
						Toast.makeText(getApplicationContext(), "Bạn phải nhập chữ phía dưới", Toast.LENGTH_SHORT).show();
					else if(edtTitle.getText().toString().compareTo("") == 0)
						Toast.makeText(getApplicationContext(), "Bạn phải nhập tiêu đề", Toast.LENGTH_SHORT).show();
					else{
						// The form closes before the upload starts, so a second tap cannot start a
						// second upload from the same form.
						dialogUpload.dismiss();
						
						boolean is18 = false;
						if(ckbIs18.isChecked())
							is18 = true;
						// The 18+ flag and the title go into the uploader's constructor, and the
						// activity is passed along as well.
						UploadImageToServer imageToServer = new UploadImageToServer(is18, edtTitle.getText().toString(), getApplicationContext(), Activity_CheAnh.this);

						// The snapshot covers the whole frame, meaning the scaled image together
						// with the overlay text, so the uploaded picture matches the screen.
						imageToServer.execute(Utils.viewToBitmap(frameImageViewMEME));
					}
				}
			});
	        
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * index 1 edits the header and 2 the footer; the dialog is prefilled from the overlay's
	 * current stroke width and uppercase state, and OK writes all choices back.
	 */
	private void processFontSetting(final int index){
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuFontSetting = inflater.inflate(R.layout.menu_font, null);
		// A radio button's position in this list is the stroke width it stands for: 0 is off and 1
		// to 4 are widths.
		final ArrayList<RadioButton> arrayChrokeSize = new ArrayList<RadioButton>();
		final ArrayList<CheckBox> arrayOuterShader = new ArrayList<CheckBox>();
		
		final CheckBox ckUpperCase = (CheckBox)menuFontSetting.findViewById(R.id.menu_font_checkUppercase);
		final CheckBox ckOuterShader = (CheckBox)menuFontSetting.findViewById(R.id.menu_font_checkOuterShader);
		RadioGroup group = (RadioGroup)menuFontSetting.findViewById(R.id.menu_rbgroup_chrokesize);
		
		final RadioButton rbOff = (RadioButton)menuFontSetting.findViewById(R.id.menu_font_boder_off);
		RadioButton rb1 = (RadioButton)menuFontSetting.findViewById(R.id.menu_font_boder_1);
		RadioButton rb2 = (RadioButton)menuFontSetting.findViewById(R.id.menu_font_boder_2);
		RadioButton rb3 = (RadioButton)menuFontSetting.findViewById(R.id.menu_font_boder_3);
		RadioButton rb4 = (RadioButton)menuFontSetting.findViewById(R.id.menu_font_boder_4);
		
		// Off is checked by default; the switch below may replace this with the current width.
		rbOff.setChecked(true);
		arrayChrokeSize.add(rbOff);
		arrayChrokeSize.add(rb1);
		arrayChrokeSize.add(rb2);
		arrayChrokeSize.add(rb3);
		arrayChrokeSize.add(rb4);
		
		final Spinner spListFont = (Spinner)menuFontSetting.findViewById(R.id.menu_font_spinner);
		
		// Each spinner row is drawn in its own font, so the user sees a preview; position 0, the
		// placeholder, keeps the default typeface.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listFonts){
			public View getView(final int position, final View convertView, final ViewGroup parent) {
				final TextView v = (TextView) super.getView(position, convertView, parent);
				//Change Font
				if(position > 0){
					Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/"+listFonts.get(position));
					v.setTypeface(tf);
				}
				return v;
			}
			
			public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
				final TextView v = (TextView) super.getDropDownView(position, convertView, parent);
				//Change Font
				if(position > 0){
					Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/"+listFonts.get(position));
					v.setTypeface(tf);
				}
				return v;
			}
			
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spListFont.setAdapter(adapter);
				
		boolean isUpper = false;
		switch (index){
		case 1:
			//get Index of Chroke Size
			int header_index = (int)otv.getAutoResizeHeaderStrokeWidth();
			if(header_index > 0 && header_index < 5)
				arrayChrokeSize.get(header_index).setChecked(true);
			else
				arrayChrokeSize.get(0).setChecked(true);
			
			//get UpperCase of Header
			isUpper = otv.isHeaderUpperCase();
			ckUpperCase.setChecked(isUpper);
			break;
			
		case 2:
			
			// Same mapping as for the header, using the footer's stroke width.
			int footer_index = (int)otv.getAutoResizeFooterStrokeWidth();
			if(footer_index > 0 && footer_index < 5)
				arrayChrokeSize.get(footer_index).setChecked(true);
			else
				arrayChrokeSize.get(0).setChecked(true);

			isUpper = otv.isFooterUpperCase();
			ckUpperCase.setChecked(isUpper);
			break;
		}
		
		// Not cancelable, so the dialog closes only through Cancel or OK; Cancel discards every
		// choice.
		dialogFontSetting = new AlertDialog.Builder(this)
		.setView(menuFontSetting)
		.setCancelable(false)
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogFontSetting.cancel();
			}
		})
		.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Takes the first checked radio button's position as the new stroke width, with 0
				// if none is checked.
				int indexOfTextChroke = 0;
				for(int i = 0; i< arrayChrokeSize.size(); i++){
					if(arrayChrokeSize.get(i).isChecked()){
						indexOfTextChroke = i;
						break;
					}
				}
				
				// Position 0 is the empty placeholder, so that choice leaves the current font
				// unchanged.
				int indexFontsChoose = spListFont.getSelectedItemPosition();
				Log.d("NTD", "NTD indexofFont: "+indexFontsChoose);
				
				//apply
				switch (index) {
				case 1:
					//header
					otv.setAutoResizeHeaderBoderChrokeWidth(indexOfTextChroke);
					// The outer-shadow setting is applied as the box stands when OK is pressed;
					// the box is not prefilled from the overlay.
					otv.setAutoResizeHEaderOuterShadow(ckOuterShader.isChecked());
					if(indexFontsChoose > 0){
						Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/"+listFonts.get(indexFontsChoose));
						otv.setHeaderFont(typeface);
					}
					// The text is set again with the uppercase flag so the overlay redraws using
					// the new stroke, shadow and font.
					otv.setAutoResizeHeaderText(txt_header.getText().toString(), ckUpperCase.isChecked());
					break;

				case 2:
					//footer
					otv.setAutoResizeFooterBoderChrokeWidth(indexOfTextChroke);
					otv.setAutoResizeFooterOuterShadow(ckOuterShader.isChecked());
					if(indexFontsChoose > 0){
						Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/"+listFonts.get(indexFontsChoose));
						otv.setFooterFont(typeface);
					}
					// Footer counterpart of the header update, using the footer text and the same
					// dialog choices.
					otv.setAutoResizeFooterText(txt_footer.getText().toString(), ckUpperCase.isChecked());
					break;
				}
			}
		}).create();
		dialogFontSetting.show();
	}
}
