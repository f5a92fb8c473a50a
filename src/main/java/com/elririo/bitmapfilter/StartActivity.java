/*
 * Lets the user pick an image, preview it and set the sharpening strength before opening
 * MainActivity. onCreate builds a scrolling column with a half-screen preview, a strength label
 * and slider, a load button, a start button and an ad banner. The load button starts a system
 * content picker. onActivityResult resolves the returned URI to a file path and title, stores them
 * in pathname and title, and shows a downscaled preview. The start button passes those two values
 * and one tenth of the slider value to MainActivity, and does nothing until a path has been found.
 */
package com.elririo.bitmapfilter;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 *フィルタ処理を行う為にbitmapを選択するためのクラス
 *
 1.画像を選択するためにアクティビティを起動
 2.画像の読み込みを行う（onActivityResult）
 3.処理後のアクティビティ（MainActivity）を起動（意味のある画像として表示したり，保存するため）
 */
public class StartActivity extends ActionBarActivity {

    ImageView imageView;

    String pathname;
    String title;
    TextView textView;

    /**
     * Static, so it is shared by all instances and replaced on each onCreate; here it only sizes
     * the preview.
     */
    static Point dispSize;

    /**
     * Request code that onActivityResult matches to recognize the picker's result.
     */
    static final int MY_INTENT_GALLERY = 1;
    AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat);
        //1スクロールビュー
        ScrollView sv = new ScrollView(this);
        sv.setBackgroundColor(Color.rgb(0, 0, 0));
        setContentView(sv);
        LinearLayout layout = new LinearLayout(this);
        //1.1縦に並べるレイアウト
        layout.setBackgroundColor(Color.rgb(0, 0, 0));
        layout.setOrientation(LinearLayout.VERTICAL);
        sv.addView(layout);
        //2ディスプレイのサイズを取得
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        dispSize = new Point();
        disp.getSize(dispSize);
        //2.1imageViewのサイズを設定
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.argb(255, 0, 0, 0));
        layout.addView(imageView);
        // The preview spans the full display width and half its height.
        LinearLayout.LayoutParams llp0 = new LinearLayout.LayoutParams(dispSize.x, dispSize.y / 2);
        imageView.setLayoutParams(llp0);

        //3seaekbar
        LinearLayout ll = new LinearLayout(this);
        textView = new TextView(this);
        // The label starts at 10 to match the slider's initial progress.
        textView.setText(getString(R.string.seekbar, 10));
        layout.addView(textView);

        SeekBar sb = new SeekBar(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(sb, lp);
        layout.addView(ll);
        // Slider range 0 to 100; MainActivity receives one tenth of it as k, so the strength runs
        // from 0.0 to 10.0 in steps of 0.1.
        sb.setMax(100);
        sb.setProgress(10);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                textView.setText(getString(R.string.seekbar, progress));
                // Kept in a field because the start button reads it later; it updates on every
                // move, not just on release.
                seekBarValue = progress;
            }
        });

        //4画像読み込みボタン
        Button loadbtn =  new Button(this);
        loadbtn.setText(R.string.load_button);
        layout.addView(loadbtn);
        loadbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the old preview before the picker opens; the new one is set in
                // onActivityResult.
                imageView.setImageBitmap(null);
                Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
                gallery.setType("image/*");
                startActivityForResult(gallery, MY_INTENT_GALLERY);
            }
        });

        Button startbtn =  new Button(this);
        startbtn.setText(R.string.start_button);
        layout.addView(startbtn);
        startbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pathname stays null until a picked image yields a file path, so pressing Start
                // before that does nothing.
                if(pathname != null){
                    Toast.makeText(getApplicationContext(),R.string.start_process, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(StartActivity.this,MainActivity.class);
                    intent.putExtra("FILE_PATH", pathname);
                    intent.putExtra("FILE_TITLE", title);
                    // Progress 10 gives k=1.0, progress 25 gives 2.5, and progress 0 gives 0.0. At
                    // 0.0 the filter's centre weight is 1 and the neighbours weigh nothing, so the
                    // image comes back unchanged apart from alpha.
                    intent.putExtra("FILTER_VALUE", seekBarValue / 10.0f);
                    startActivity(intent);
                }
            }

        });
        //ad
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        // The banner loads in the background; onPause, onResume and onDestroy forward the
        // lifecycle to it.
        adView.loadAd(adRequest);

    }


    /**
     * Starts at 10 to match the slider's initial progress, so pressing Start without moving the
     * slider sends k=1.0.
     */
    int seekBarValue = 10;

    //2Gallaryから画像の読み込み-start-
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick keeps the previous pathname and title, though the load button has
        // already cleared the preview.
        if (requestCode == MY_INTENT_GALLERY && resultCode == RESULT_OK) {

            Uri uri = data.getData();                           /*get URI of choice*/
            //contentResolverクラスを使って画像のpathとタイトルを取得
            Cursor c = getContentResolver().query(uri, null, null, null, null);
            c.moveToFirst();
            // "_data" holds the file path that MainActivity decodes, and "title" becomes the base
            // name of the saved PNG. A provider without these columns gives -1: then there is no
            // path, Start does nothing, and the title is MainActivity's default "image".
            int pathIndex = c.getColumnIndex("_data");
            int titleIndex = c.getColumnIndex("title");
            pathname = pathIndex < 0 ? null : c.getString(pathIndex);
            title = titleIndex < 0 ? "image" : c.getString(titleIndex);
            c.close();
            //画像のオプションの設定
            BitmapFactory.Options options = new BitmapFactory.Options();
            //画像をそのまま読み込むとメモリが不足するためスケーリングを行う
            options.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(pathname, options);
            // Preview downscale: integer division runs before the float conversion, so a 2000x1500
            // image gives w=4, h=3 and a sample size of 4, about 500x375. Images under 500 pixels
            // on both sides give 0 and load at full size.
            float w = options.outWidth / 500;
            float h = options.outHeight / 500;
            if (w < h)
                options.inSampleSize = (int) h;
            else
                options.inSampleSize = (int) w;
            //Bitmapの読み込み
            options.inJustDecodeBounds = false;
            // The bounds-only decode above returns no bitmap, so this second decode supplies the
            // preview; a failed decode gives null and leaves the view empty.
            bmp = BitmapFactory.decodeFile(pathname, options);
            imageView.setImageBitmap(bmp);
        }
    }
    //2Gallaryから画像の読み込み-end-

    //3optionメニュー-start-
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu leaves the action bar with no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    //3optionメニュー-end-

    //4ActivityのLifeCycle
    @Override
    public void onPause(){
        // The banner is paused before the superclass call and resumed after it.
        adView.pause();
        super.onPause();
    }
    @Override
    public  void onResume(){
        super.onResume();
        adView.resume();
    }
    @Override
    public void onDestroy(){
        adView.destroy();
        super.onDestroy();
    }
}
