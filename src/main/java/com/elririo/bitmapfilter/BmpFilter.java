package com.elririo.bitmapfilter;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 画像全体に対してフィルタ処理を実行するクラス
 *
 */
public class BmpFilter {
    public BmpFilter(){
    }

    /*
     * 3*3のシャープ化フィルタ処理を実行するメソッド
     *[          ]
     * [-k -k -k] 
     * [-k 1+8k -k]
     * [-k  -k -k]
     *	
     * フィルタ処理内容
     *    (中心画素)*(8*k+1)-k*(周囲の画素)
     * フィルタのk値を大きくするとシャープ化が強くなる
     * フィルタがからぶるのを防ぐ為，周囲になければ無視する
     */
    public static Bitmap sharpeningFilter(Bitmap input,float k){
        final int imgWidth = input.getWidth();
        final int imgHeight = input.getHeight();

        int inPixels[] = new int[imgWidth * imgHeight];
        int outPixels[] = new int[imgWidth * imgHeight];
        // Entries are indexed by (dx+1)+(dy+1)*3: 0-2 is the row above, 3-5 the current row and
        // 6-8 the row below. Entry 4 is the centre and is never cleared.
        boolean isFind[] = new boolean[9]; //3*3の各画素が有効か(4:中心画素)
        for(int i = 0;i < 9;i++)
            isFind[i] = true;

        // Pixels are stored row by row with stride imgWidth, so pixel (x,y) sits at x +
        // y*imgWidth.
        input.getPixels(inPixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);

        Bitmap output = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);

        //フィルタ処理
        float R, G, B;
        for (int y = 0; y < imgHeight; y++) {
            for (int x = 0,frameCnt; x < imgWidth; x++) {
                //フィルタ内の有効な画素をカウント
                for(int i = 0;i < 9;i++)
                    isFind[i] = true;
                R = 0;
                G = 0;
                B = 0;
                frameCnt = 0;
                // At an edge, the column or row outside the image is cleared. At a corner both are
                // cleared, which leaves 4 valid entries.
                if(x == 0){
                    isFind[0] = false;
                    isFind[3] = false;
                    isFind[6] = false;
                }else if(x == imgWidth-1){
                    isFind[2] = false;
                    isFind[5] = false;
                    isFind[8] = false;
                }
                if(y == 0){
                    isFind[0] = false;
                    isFind[1] = false;
                    isFind[2] = false;
                }else if(y == imgHeight-1){
                    isFind[6] = false;
                    isFind[7] = false;
                    isFind[8] = false;
                }
                // The count includes the centre, so it is 9 inside, 6 on an edge and 4 on a
                // corner.
                for(int i = 0;i < 9;i++){
                    if(isFind[i]) frameCnt++;
                }
                //フィルタ処理
                for (int j = -1;j <= 1;j++) {
                    for (int i = -1;i <= 1;i++) {
                        //中心画素
                        if(i == 0 && j == 0){
                            // The centre weight 1+(frameCnt-1)*k balances the k taken off for each
                            // valid neighbour, so the weights always sum to 1 and flat areas keep
                            // their value. With k=1 and all pixels at 100 inside: 100*9 - 8*100 =
                            // 100. A centre of 120 gives 1080-800 = 280, which is clamped to 255.
                            R += (Color.red(inPixels[x + i + (y + j) * imgWidth]) * (1+(frameCnt-1)*k));
                            G += (Color.green(inPixels[x + i + (y + j) * imgWidth]) * (1+(frameCnt-1)*k));
                            B += (Color.blue(inPixels[x + i + (y + j) * imgWidth]) * (1+(frameCnt-1)*k));
                            continue;
                        }
                        //周囲の画素
                        if(isFind[i+1+(j+1)*3]){
                            R -= (Color.red(inPixels[x + i + (y + j) * imgWidth]) * k);
                            G -= (Color.green(inPixels[x + i + (y + j) * imgWidth]) * k);
                            B -= (Color.blue(inPixels[x + i + (y + j) * imgWidth]) * k);
                        }
                    }
                }
                //範囲チェック
                if(R > 255) R = 255;
                else if(R < 0) R = 0;
                if(G > 255) G = 255;
                else if(G < 0) G = 0;
                if(B > 255) B = 255;
                else if(B < 0) B = 0;
                //OutputBitmapデータに書き込み
                // Color.rgb gives an opaque pixel, so input alpha is dropped. The clamped float
                // channels are truncated by the int cast.
                outPixels[y * imgWidth + x] = Color.rgb((int)R,(int)G,(int)B);
            }
        }
        output.setPixels(outPixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);

        return output;
    }
}
