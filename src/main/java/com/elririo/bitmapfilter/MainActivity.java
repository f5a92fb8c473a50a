/*
 * Shows a chosen image sharpened and lets the user compare it with the source and save it.
 * onCreate reads the file path, title and filter strength k from the launching intent and sets an
 * empty vertical layout. The real setup waits for the first window focus, when the layout has been
 * placed and the free screen height can be measured. That step decodes a downscaled copy of the
 * file into input, runs BmpFilter.sharpeningFilter to make output, and shows output. Each
 * touch-down then swaps the view between the two bitmaps, and the save menu item writes output as
 * a PNG and registers it with the media store.
 */
package com.elririo.bitmapfilter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends ActionBarActivity {

    /**
     * Width and height given to the ImageView: the full display size, with the height reduced by
     * getDispSize for the status bar and the content area's top offset.
     */
    private int dispWidth;
    private int dispHeight;
    private Point dispSize = new Point();

    ImageView imageView;

    private String filePath,title;

    /**
     * True while the view shows output, false while it shows input; onTouchEvent flips it on each
     * touch-down.
     */
    boolean drawOutputFlag = true;
    private Bitmap input;
    private Bitmap output;

    /**
     * Sharpening strength k passed to BmpFilter.sharpeningFilter; 1.0 when the intent carries no
     * value.
     */
    private float filterValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat);

        //StartActivityから読み込むファイルの情報を受取る
        Bundle extras = getIntent().getExtras();
        // Without extras the path is empty, so the decode in preparingBitmap fails and the
        // activity finishes on first focus.
        filePath = extras != null ? extras.getString("FILE_PATH") : "";
        title  = extras != null ? extras.getString("FILE_TITLE") : "image";
        filterValue  = extras != null ? extras.getFloat("FILTER_VALUE",1.0f) : 1.0f;
        //レイアウトの作成
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
    }
    /**
     * onWindowFocusChanged runs on every focus gain and loss; this flag limits the view setup,
     * decode and filtering to the first call.
     */
    boolean preparedFlag = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measuring here rather than in onCreate gives getDispSize a laid-out window, so the
        // status bar and content offsets are known.
        if(!preparedFlag){
            preparedFlag = true;
            //Viewのサイズを取得
            getDispSize();
            //ImageViewの設定
            imageView = new ImageView(this);
            imageView.setBackgroundColor(Color.rgb(0, 0, 0));
            layout.addView(imageView);
            LinearLayout.LayoutParams llp0 = new LinearLayout.LayoutParams(dispWidth,dispHeight);
            imageView.setLayoutParams(llp0);
            //Bitmapの読み込みとフィルタ処理
            preparingBitmap();
            // A path that cannot be decoded leaves nothing to filter, so the screen closes.
            if (input == null) {
                finish();
                return;
            }
            imageView.setImageBitmap(input);
            // The filter runs synchronously on the UI thread inside this callback, so the screen
            // does not respond until output is ready.
            output = BmpFilter.sharpeningFilter(input,filterValue);
            //表示する
            drawOutputFlag = true;
            imageView.setImageBitmap(output);
        }
    }
    LinearLayout layout;
    @Override
    public boolean onTouchEvent(MotionEvent e){
        // Only ACTION_DOWN acts, so one tap swaps once; returning true marks every event as
        // handled.
        switch(e.getAction()){
            case MotionEvent.ACTION_DOWN:
                imageView.setImageBitmap(null);
                drawOutputFlag = !drawOutputFlag;
                if(drawOutputFlag)
                    imageView.setImageBitmap(output);
                else
                    imageView.setImageBitmap(input);
                break;
        }
        return true;
    }

    /*
     *Viewのサイズを取得するメソッド
     */
    void getDispSize(){
        //Viewのサイズを取得
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        disp.getSize(dispSize);
        dispWidth = dispSize.x;
        dispHeight = dispSize.y;
        //全画面から表示領域を差し引く
        Rect rect = new Rect();
        Window window = this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // rect.top of the visible frame is the status bar height; the content view's top is its
        // offset within its parent, such as below an action bar. A 1920-pixel display with a
        // 75-pixel status bar and a content top of 168 leaves 1677.
        int statusBarHeight = rect.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        dispHeight -= statusBarHeight+contentViewTop;
    }


    /*
     * BitmapのOptionsを設定し，Bitmapデータを読み込むメソッド
     */
    void preparingBitmap() {
        //画像のオプションの設定
        BitmapFactory.Options options = new BitmapFactory.Options();
        //画像をそのまま読み込むとメモリが不足するためスケーリングを行う
        options.inJustDecodeBounds = true;
	    //Bitmapの読み込み
        input = BitmapFactory.decodeFile(filePath, options);
        // The bounds-only decode above returns no bitmap but fills outWidth and outHeight. Integer
        // division runs before the float conversion, so each ratio rounds down: a 4000x3000 file
        // gives w=4, h=3, sample size 4 and a bitmap of about 1000x750. Files under 1000 pixels on
        // both sides give 0, which BitmapFactory treats as 1, so they load at full size.
        float w = options.outWidth / 1000;
        float h = options.outHeight / 1000;
        if(w < h)
            options.inSampleSize = (int)h;
        else
            options.inSampleSize = (int)w;
        //Bitmapの読み込み
        options.inJustDecodeBounds = false;
        // The second decode loads pixels at the chosen sample size; it yields null when the path
        // cannot be decoded, which onWindowFocusChanged checks.
        input = BitmapFactory.decodeFile(filePath, options);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // action_save is the only item handled here; other items go to the default handler.
        if (item.getItemId() == R.id.action_save) {
            savingBitmap();
            result = true;
        }else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


	/*
	 * フィルタ処理が施されたbitmapを保存するメソッド
	 */
    void savingBitmap() {
        //保存先のディレクトリを探す
        Boolean canSave = false;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED))
            canSave = true;
        if (canSave == false) {
            Toast.makeText(getBaseContext(), "Could not access SD card", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        String sdcard = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // Files go in an image folder at the root of external storage; if mkdir fails, the
        // FileOutputStream below throws and the error toast is shown.
        String pathname = sdcard + "/image";
        File file = new File(pathname);
        if (!file.exists())
            file.mkdir();                            // If there is no directory, make.

        //名前を決めて保存，すでにおなじ名前がある場合はtitle(i)のように数を加える
        int i = 1;
        // Picks the first free name: photo.png, then photo(1).png, photo(2).png and so on, with i
        // counting up from 1.
        String fname = file.getAbsolutePath() + "/" + title+".png";
        File outfile = new File(fname);
        while (outfile.exists()) {
            fname = file.getAbsolutePath() + "/" + title+"("+String.valueOf(i)+")"+".png";
            outfile = new File(fname);
            i++;
        }

        //データの書き込み
        try {
            FileOutputStream outstream = new FileOutputStream(fname);
            // PNG is lossless, so the quality value 100 is ignored.
            // compress returns false when the stream fails to write, e.g. on full storage.
            boolean written = output.compress(Bitmap.CompressFormat.PNG, 100, outstream);
            // The stream is flushed and closed before the result is checked, so a failed compress
            // still releases the file.
            outstream.flush();
            outstream.close();
            if (!written)
                throw new IOException("PNG not written: " + fname);
        } catch (IOException ie) {
            System.out.println("ERROR ie=" + ie);
            Toast.makeText(getBaseContext(), "error", Toast.LENGTH_SHORT).show();
            // A failed write is neither registered nor reported as saved.
            return;
        }
        //ギャラリーを更新（新規保存ファイルの表示の為）
        final ContentResolver contentResolver = getContentResolver();
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The DATA column records the absolute path, so the gallery can find the new file.
        values.put(MediaStore.MediaColumns.DATA, fname);
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Toast.makeText(getBaseContext(), R.string.saved, Toast.LENGTH_SHORT).show();

    }
/*
	 * アクティビティのライフサイクル
	 */
    @Override
    public void onPause(){
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onDestroy(){
        // Drops the view's reference to the bitmap before the activity goes away.
        imageView.setImageBitmap(null);
        super.onDestroy();
    }
}
