/*
 * Builds the photo editor where a background (a bundled drawable, a gallery or camera photo, or a
 * solid color) fills canvasLayout, and draggable stickers, saved cutouts and text boxes are
 * stacked in txtStickerLayout and drawn with it. Three tabs (cutout, background, sticker) switch
 * which picker shows in the slide-up resource panel, and mode records the active one. Photos and
 * text edits come back through onActivityResult by request code, and text settings travel to and
 * from TextActivity as bundle extras that rebuild a TextInfo. onCreate must run first: it binds
 * every view, computes screenWidth and canvasHeight and posts the startup task that loads the
 * first background. Saving captures canvasLayout into a trimmed bitmap, writes a PNG and opens
 * ShareActivity, and onDestroy releases the held bitmaps and the camera temp file.
 */
package com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.ColorPickerDialog;
import unnamed.CutoutAdapter;
import unnamed.DragTouchListener;
import unnamed.ImageUtils;
import unnamed.StickerAdapter;
import unnamed.TextInfo;

public class AddBackgroundActivity extends Activity implements View.OnClickListener, DragTouchListener.TouchCallback {
    public static final String TAG = AddBackgroundActivity.class.getSimpleName();

    /**
     * Last captured composite; static, so it keeps its value across instances until onDestroy
     * recycles it.
     */
    public static Bitmap savedBitmap;
    /**
     * File Uri of the most recently saved PNG, handed to ShareActivity; left unchanged when the
     * written file cannot be found.
     */
    public static Uri savedUri = null;

    /**
     * Display width in pixels, the width bound for every background fit and for cutout decoding.
     */
    public int screenWidth;
    /**
     * Screen height less 47 dp (converted by ImageUtils.dpToPx), the height bound for background
     * fits.
     */
    public int canvasHeight;
    /**
     * One request code serves both new text and double-tap edits; editingText tells the two apart
     * when the result arrives.
     */
    public int textRequestCode = 234;
    /**
     * Together with resContainer's visibility, this decides whether a tab click re-shows the panel
     * or does nothing.
     */
    public int mode = 0; // 0=cutout, 1=background, 2=sticker
    /**
     * The color picker opens on this value, and each pick updates it, so the picker reopens on the
     * last chosen color.
     */
    public int selectedColor = Color.WHITE;

    /**
     * True from a double-tap until the next TextActivity result, so that result updates the last
     * child instead of adding a new text view; any result for textRequestCode, OK or not, clears
     * it.
     */
    public boolean editingText = false;

    /**
     * Created in loadInterstitialAd; showInterstitial only shows it once it has loaded and has not
     * been invalidated.
     */
    public InterstitialAd interstitialAd;

    /**
     * The background bitmap shown in imageView; each background load replaces it and onDestroy
     * recycles it.
     */
    public Bitmap currentBitmap;
    public Bitmap previewBitmap;
    /**
     * Camera output file set by openCamera; onDestroy deletes it if it exists.
     */
    public File tempFile = null;
    /**
     * The PNG written by the most recent saveAndShare call.
     */
    public static File savedFile;

    /**
     * Built at the end of onCreate and attached to every text view's DragTouchListener, so double
     * taps on any text reach the same handler.
     */
    public GestureDetector gestureDetector;

    /**
     * The sticker, cutout or text touched most recently; delete removes it.
     */
    public View touchedView;

    /**
     * Tab views in the order cutout, background, sticker; highlightTab compares their ids against
     * the selected tab.
     */
    public View[] toolViews = new View[3];

    // Views
    public ImageButton deleteButton;
    public ImageView imageView;
    public Button colorBackgroundButton, cameraButton, galleryButton;
    public Button button1, button2, button3, button4, button5, button6, button7, button8, button9, button10;
    public Button button11, button12, button13, button14, button15, button16, button18, button19, button20;
    public TextView noImageText;
    /**
     * Slide-up panel holding the three pickers; only one picker is visible at a time.
     */
    public RelativeLayout resContainer;
    /**
     * Holds every sticker, cutout and text view; child order is drawing order, and the last child
     * is the target of double-tap editing.
     */
    public RelativeLayout txtStickerLayout;
    /**
     * The layout captured on save; it is sized to the background bitmap, or to its parent when a
     * solid color is chosen.
     */
    public RelativeLayout canvasLayout;
    /**
     * Its width is the decode target for gallery and camera photos.
     */
    public RelativeLayout mainLayout;
    public HorizontalScrollView bgScroll;
    public RecyclerView stickerRecycler;
    public RecyclerView cutoutRecycler;
    public StickerAdapter stickerAdapter;
    public CutoutAdapter cutoutAdapter;
    /**
     * Uri of tempFile given to the camera as EXTRA_OUTPUT and read back when request 9062 returns.
     */
    public Uri cameraUri;

    // Animations
    public Animation slideUpAnim;
    /**
     * Played when a sticker or cutout is added and when the delete button appears.
     */
    public Animation zoomOutAnim;
    /**
     * Played on a view being deleted; its end callback performs the removal.
     */
    public Animation zoomInAnim;

    // Sticker data
    public final int[] stickerIds = {
            R.drawable.st1, R.drawable.st2, R.drawable.st3, R.drawable.st4,
            R.drawable.st5, R.drawable.st6, R.drawable.st7, R.drawable.st8,
            R.drawable.st9, R.drawable.st10, R.drawable.st11, R.drawable.st12,
            R.drawable.st13, R.drawable.st14, R.drawable.st15, R.drawable.st16,
            R.drawable.st17, R.drawable.st18, R.drawable.st19, R.drawable.st20,
            R.drawable.st21, R.drawable.st22, R.drawable.st23, R.drawable.st24,
            R.drawable.st25, R.drawable.st26, R.drawable.st27, R.drawable.st28,
            R.drawable.st29, R.drawable.st30, R.drawable.st31, R.drawable.st32,
            R.drawable.st33, R.drawable.st34, R.drawable.st35, R.drawable.st36,
            R.drawable.st37, R.drawable.st38, R.drawable.st39, R.drawable.st40,
            R.drawable.st41, R.drawable.st42, R.drawable.st43, R.drawable.st44,
            R.drawable.st45, R.drawable.st46, R.drawable.st47, R.drawable.st48,
            R.drawable.st49, R.drawable.st50, R.drawable.st51, R.drawable.st52,
            R.drawable.st53, R.drawable.st54, R.drawable.st55, R.drawable.st56
    };

    /**
     * Hides the selection border of every AutofitTextRel child; stickers and cutouts are skipped.
     * Runs before capture so borders never reach the saved image, and on every touch so only one
     * text looks selected.
     */
    public void clearTextBorders() {
        int count = txtStickerLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = txtStickerLayout.getChildAt(i);
            if (view instanceof AutofitTextRel) {
                ((AutofitTextRel) view).setBorderVisibility(false);
            }
        }
    }

    /**
     * Used as the save folder under the external storage root, as the cutout folder under DCIM in
     * listImages, and as the folder extra passed to ShareActivity.
     */
    public String folderName = "Auto Photo Cut Paste";


    /**
     * Writes the bitmap as a PNG named by the current time into folderName on external storage. It
     * then adds the image to the gallery and opens ShareActivity with its Uri. Returns false on
     * any exception, and the save button then shows save_error; true otherwise. Names have
     * one-second resolution, so two saves within the same second write to the same file.
     */
    public boolean saveAndShare(Bitmap bitmap) {
        String saveDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName + "/";
        try {
            File saveDir = new File(saveDirPath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            // The pattern gives year, month and day, then hour, minute and second joined by
            // underscores, which also makes file names sort by time.
            String currentTimeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());

            savedFile = new File(saveDirPath, currentTimeStamp + ".png");
            if (!savedFile.exists()) {
                savedFile.createNewFile();
            }
            // try-with-resources closes the stream before MediaStore reads the file back.
            try (OutputStream fout = new FileOutputStream(savedFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.flush();
            }
            // Adds a gallery entry from the file; the content Uri it returns is not kept, and the
            // share step uses the file Uri instead.
            MediaStore.Images.Media.insertImage(getContentResolver(), savedFile.getAbsolutePath(), savedFile.getName(), savedFile.getName());

            // If savedUri is still null here, savedUri.toString() below throws and the method
            // returns false.
            if (savedFile.exists()) {
                savedUri = Uri.fromFile(savedFile);
            }

            // ShareActivity receives the Uri twice, as the intent data and as a string extra,
            // along with the folder name.
            Intent shareIntent = new Intent(AddBackgroundActivity.this, ShareActivity.class);
            shareIntent.setData(savedUri);
            shareIntent.putExtra("uri", savedUri.toString());
            shareIntent.putExtra("foldername", folderName);
            startActivity(shareIntent);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Shows a bundled drawable as the background, scaled to fit screenWidth by canvasHeight.
     * canvasLayout is sized exactly to the bitmap, so the saved capture has the background's
     * dimensions. A null bitmap or an out-of-memory error falls back to b1, once.
     */
    public final void loadBackgroundResource(int resId) {
        try {
            currentBitmap = BitmapFactory.decodeResource(getResources(), resId);
            // The decoded drawable is scaled to fit inside screenWidth by canvasHeight before
            // display.
            currentBitmap = ImageUtils.resizeToFit(currentBitmap, screenWidth, canvasHeight);

            if (currentBitmap != null) {
                imageView.setImageBitmap(currentBitmap);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        currentBitmap.getWidth(), currentBitmap.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                canvasLayout.setLayoutParams(params);
                // Clears any color chosen with the color picker.
                canvasLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (NullPointerException | OutOfMemoryError e) {
            e.printStackTrace();
            // The b1 check stops the retry from recursing forever if b1 itself fails to load.
            if (resId != R.drawable.b1) {
                loadBackgroundResource(R.drawable.b1);
            }
        }
    }

    /**
     * Every tab gets crop_buttons except the one whose id equals selectedTabId, which gets
     * crop_buttons1. Callers pass the _lay ids because those are the ids stored in toolViews.
     */
    public final void highlightTab(int selectedTabId) {
        for (int i = 0; i < toolViews.length; i++) {
            toolViews[i].setBackgroundResource(
                    toolViews[i].getId() == selectedTabId
                            ? R.drawable.crop_buttons1
                            : R.drawable.crop_buttons);
        }
    }

    /**
     * Returns quietly when the ad is missing, not loaded yet or invalidated, so a text click never
     * waits on the ad.
     */
    public final void showInterstitial() {
        if (interstitialAd == null || !interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {
            return;
        }
        interstitialAd.show();
    }

    /**
     * Callers only reach this when the panel is hidden or the tab changed, so the slide-up does
     * not replay on a repeated click.
     */
    public final void showResPanel() {
        resContainer.setVisibility(View.VISIBLE);
        resContainer.startAnimation(slideUpAnim);
    }

    /**
     * Draws the layout at its current laid-out size into an ARGB_8888 bitmap and returns the
     * result of ImageUtils.trimBitmap. The layout must already be measured: a zero width or height
     * makes createBitmap throw IllegalArgumentException.
     */
    public final Bitmap captureLayout(RelativeLayout layout) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            layout.draw(canvas);
            return ImageUtils.trimBitmap(bitmap);
        } finally {
            layout.destroyDrawingCache();
        }
    }

    /**
     * All listener callbacks are empty; readiness is checked later with isAdLoaded in
     * showInterstitial rather than tracked here.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb1));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    /**
     * The three request codes are checked independently. Only RESULT_OK results are handled,
     * except that a cancelled text request still clears editingText.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            // Gallery pick, started by openGallery; the chosen image arrives as the intent's data
            // Uri.
            if (reqCode == 9072) {
                try {
                    // Decodes with the main layout's width as the target size.
                    currentBitmap = ImageUtils.decodeUri(data.getData(), this, mainLayout.getWidth());
                    if (currentBitmap == null) {
                        // A null decode throws so it shares the catch path and shows import_error.
                        throw new Exception();
                    }
                    currentBitmap = ImageUtils.resizeToFit(currentBitmap, screenWidth, canvasHeight);

                    imageView.setImageBitmap(currentBitmap);

                    // As in loadBackgroundResource, canvasLayout takes the fitted bitmap's exact
                    // size so the capture matches the photo.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    canvasLayout.setLayoutParams(params);
                    // Removes any color left from the color picker so the photo shows alone.
                    canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                }
            }

            // Camera capture, started by openCamera; the photo is read from cameraUri because the
            // camera wrote it to EXTRA_OUTPUT.
            if (reqCode == 9062) {
                try {
                    currentBitmap = ImageUtils.decodeUri(cameraUri, this, mainLayout.getWidth());
                    if (currentBitmap == null) {
                        throw new Exception();
                    }

                    currentBitmap = ImageUtils.resizeToFit(currentBitmap, screenWidth, canvasHeight);

                    imageView.setImageBitmap(currentBitmap);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight());
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    canvasLayout.setLayoutParams(params);
                    canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                    canvasLayout.invalidate();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                }
            }

            // Keys and defaults mirror the bundles built in openTextEditor and the double-tap
            // handler; any key TextActivity leaves out falls back to the default given here.
            if (reqCode == textRequestCode) {
                Bundle extras = data.getExtras();

                TextInfo textInfo = new TextInfo();
                textInfo.setPosX(extras.getInt("X", 0));
                textInfo.setPosY(extras.getInt("Y", 0));
                // Missing size defaults to a 200 dp square, the same box openTextEditor proposes.
                textInfo.setWidth(extras.getInt("wi", ImageUtils.dpToPx(this, 200)));
                textInfo.setHeight(extras.getInt("he", ImageUtils.dpToPx(this, 200)));
                textInfo.setText(extras.getString("text", ""));
                textInfo.setFontName(extras.getString("fontName", ""));
                textInfo.setTextColor(extras.getInt("tColor", Color.parseColor("#4149b6")));
                textInfo.setTextAlpha(extras.getInt("tAlpha", 100));
                textInfo.setShadowColor(extras.getInt("shadowColor", Color.parseColor("#7641b6")));
                textInfo.setShadowProgress(extras.getInt("shadowProg", 5));
                textInfo.setBgColor(extras.getInt("bgColor", 0));
                textInfo.setBgDrawable(extras.getString("bgDrawable", "0"));
                textInfo.setBgAlpha(extras.getInt("bgAlpha", 255));
                textInfo.setRotation(extras.getFloat("rotation", 0.0f));

                // A new text view is added first and then given its settings; its listener carries
                // the shared gestureDetector so a double tap can reopen it.
                if (!editingText) {
                    AutofitTextRel textView = new AutofitTextRel(this);
                    txtStickerLayout.addView(textView);
                    textView.setTextInfo(textInfo);

                    DragTouchListener dragListener = new DragTouchListener();
                    dragListener.setRotateEnabled(true);
                    dragListener.setTouchCallback(this);
                    dragListener.setGestureDetector(gestureDetector);
                    textView.setOnTouchListener(dragListener);
                } else {
                    // Updates the last child, which onTouchCallback's bringToFront makes the view
                    // touched most recently.
                    AutofitTextRel lastText = (AutofitTextRel) txtStickerLayout.getChildAt(txtStickerLayout.getChildCount() - 1);
                    lastText.setTextInfo(textInfo);
                    editingText = false;
                }
            }
        } else if (reqCode == textRequestCode) {
            editingText = false;
        }
        super.onActivityResult(reqCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each tab answers to three ids: its button and its _lay and _rel wrappers. A tab click
     * re-shows the panel when it is hidden or another tab is active; clicking the active tab while
     * the panel is visible does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bg:
            case R.id.btn_bg_lay:
            case R.id.btn_bg_rel:
                if (resContainer.getVisibility() == View.INVISIBLE || mode != 1) {
                    mode = 1;
                    highlightTab(R.id.btn_bg_lay);
                    cutoutRecycler.setVisibility(View.INVISIBLE);
                    bgScroll.setVisibility(View.VISIBLE);
                    stickerRecycler.setVisibility(View.INVISIBLE);
                    noImageText.setVisibility(View.INVISIBLE);
                    showResPanel();
                    return;
                }
                return;
            case R.id.btn_cutout:
            case R.id.btn_cutout_lay:
            case R.id.btn_cutout_rel:
                if (resContainer.getVisibility() == View.INVISIBLE || mode != 0) {
                    mode = 0;
                    highlightTab(R.id.btn_cutout_lay);
                    cutoutRecycler.setVisibility(View.VISIBLE);
                    bgScroll.setVisibility(View.INVISIBLE);
                    stickerRecycler.setVisibility(View.INVISIBLE);
                    // With no saved cutouts, the empty list is replaced by the no-image message.
                    if (cutoutAdapter.getItemCount() == 0) {
                        noImageText.setVisibility(View.VISIBLE);
                    } else {
                        noImageText.setVisibility(View.INVISIBLE);
                    }
                    showResPanel();
                    return;
                }
                return;
            case R.id.btn_delete:
                deleteButton.setVisibility(View.INVISIBLE);
                // Deletes the view touched most recently (see onTouchCallback), even when another
                // view was added after it. Removal waits until the zoom-in animation ends.
                // zoomInAnim is shared, so each delete replaces its listener.
                View deletedView = touchedView;
                deletedView.startAnimation(zoomInAnim);
                // The listener is attached right after start; the end callback runs later on the
                // main thread, so it is in place when the animation finishes.
                zoomInAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        txtStickerLayout.removeView(deletedView);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                return;
            default:
                switch (view.getId()) {
                    case R.id.btn_sticker:
                    case R.id.btn_sticker_lay:
                    case R.id.btn_sticker_rel:
                        if (resContainer.getVisibility() == View.INVISIBLE || mode != 2) {
                            mode = 2;
                            highlightTab(R.id.btn_sticker_lay);
                            cutoutRecycler.setVisibility(View.INVISIBLE);
                            bgScroll.setVisibility(View.INVISIBLE);
                            stickerRecycler.setVisibility(View.VISIBLE);
                            noImageText.setVisibility(View.INVISIBLE);
                            showResPanel();
                            return;
                        }
                        return;
                    // Opens the text editor for a new text, then shows the interstitial if one is
                    // ready.
                    case R.id.btn_text:
                    case R.id.btn_text_lay:
                    case R.id.btn_text_rel:
                        deleteButton.setVisibility(View.INVISIBLE);
                        openTextEditor();
                        showInterstitial();
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Order matters: views are bound before recyclers and listeners use them, screen metrics are
     * set before the startup task runs, and the gesture detector exists before any text view can
     * be added.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_background);
        loadBanner(this, findViewById(R.id.banner_container));
        loadInterstitialAd();

        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up1);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down1);
        zoomOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_out);
        zoomInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_in);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_anim1);

        resContainer = findViewById(R.id.res_container);
        txtStickerLayout = findViewById(R.id.txt_sticker_rel);
        canvasLayout = findViewById(R.id.rel);
        mainLayout = findViewById(R.id.main_rel);

        colorBackgroundButton = findViewById(R.id.colorback);
        cameraButton = findViewById(R.id.cam1);
        galleryButton = findViewById(R.id.gal1);
        imageView = findViewById(R.id.image);
        deleteButton = findViewById(R.id.btn_delete);
        noImageText = findViewById(R.id.txt_no_image);

        button1 = findViewById(R.id.b1);
        button2 = findViewById(R.id.b2);
        button3 = findViewById(R.id.b3);
        button4 = findViewById(R.id.b4);
        button5 = findViewById(R.id.b5);
        button6 = findViewById(R.id.b6);
        button7 = findViewById(R.id.b7);
        button8 = findViewById(R.id.b8);
        button9 = findViewById(R.id.b9);
        button10 = findViewById(R.id.b10);
        button11 = findViewById(R.id.b11);
        button12 = findViewById(R.id.b12);
        button13 = findViewById(R.id.b13);
        button14 = findViewById(R.id.b14);
        button15 = findViewById(R.id.b15);
        button16 = findViewById(R.id.b16);
        button18 = findViewById(R.id.b18);
        button19 = findViewById(R.id.b19);
        button20 = findViewById(R.id.b20);

        toolViews[0] = findViewById(R.id.btn_cutout_lay);
        toolViews[1] = findViewById(R.id.btn_bg_lay);
        toolViews[2] = findViewById(R.id.btn_sticker_lay);

        // Touching the background deselects everything; returning false leaves the event
        // unconsumed.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                clearTextBorders();
                deleteButton.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        bgScroll = findViewById(R.id.bg_container_lay);

        stickerRecycler = findViewById(R.id.sticker_recyclerview);
        stickerRecycler.setHasFixedSize(true);
        // Both pickers scroll horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        stickerRecycler.setLayoutManager(layoutManager);
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerRecycler.setAdapter(stickerAdapter);
        // A sticker click adds that drawable as a new overlay.
        stickerAdapter.setOnStickerClickListener(new StickerAdapter.OnStickerClickListener() {
            public void onStickerClick(int position, int resId) {
                addSticker(resId);
            }
        });

        cutoutRecycler = findViewById(R.id.cutout_recyclerview);
        cutoutRecycler.setHasFixedSize(true);
        LinearLayoutManager cutoutLayoutManager = new LinearLayoutManager(this);
        cutoutLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        cutoutRecycler.setLayoutManager(cutoutLayoutManager);
        // Lists PNGs in DCIM/folderName, newest first, once at creation; cutouts saved later do
        // not appear until the activity is recreated.
        cutoutAdapter = new CutoutAdapter(this, listImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()));
        cutoutRecycler.setAdapter(cutoutAdapter);
        cutoutAdapter.setOnCutoutClickListener(new CutoutAdapter.OnCutoutClickListener() {
            // A cutout click decodes the file off the main thread and adds it as a scalable
            // overlay.
            public void onCutoutClick(int position, Uri uri) {
                loadImageFromUri(uri);
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // The canvas height leaves 47 dp of the screen height for the rest of the layout.
        canvasHeight = screenHeight - ImageUtils.dpToPx(this, 47);
        // True opens the cutout tab at startup; false opens the background tab and adds
        // FeatherActivity's result as an overlay.
        boolean fromMainMenu = getIntent().getBooleanExtra("fromMain", false);
        // Posting waits until canvasLayout has been laid out, so loadBackgroundResource and
        // captures see real sizes.
        canvasLayout.post(new StartupPoster(this, fromMainMenu));

        colorBackgroundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The picker starts on selectedColor.
                ColorPickerDialog picker = new ColorPickerDialog(AddBackgroundActivity.this, selectedColor, new ColorPickerDialog.OnColorSelectedListener() {
                    public void onColorSelected(ColorPickerDialog dialog, int color) {
                        canvasLayout.setBackgroundColor(color);
                        selectedColor = color;
                        // A solid color fills the whole parent and the background image is
                        // dropped, so the capture is the color plus the overlays.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        canvasLayout.setLayoutParams(params);
                        imageView.setImageBitmap(null);
                    }

                    public void onCancel(ColorPickerDialog dialog) {
                    }
                });
                picker.showPicker();
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openCamera();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openGallery();
            }
        });

        // Each numbered button loads the bundled background with the matching name; there is no
        // button for b17.
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b1);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b2);
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b3);
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b4);
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b5);
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b6);
            }
        });

        button7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b7);
            }
        });

        button8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b8);
            }
        });

        button9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b9);
            }
        });

        button10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b10);
            }
        });

        button11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b11);
            }
        });

        button12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b12);
            }
        });

        button13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b13);
            }
        });

        button14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b14);
            }
        });

        button15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b15);
            }
        });

        button16.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b16);
            }
        });

        button18.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b18);
            }
        });

        button19.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b19);
            }
        });

        button20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadBackgroundResource(R.drawable.b20);
            }
        });

        // Back simply finishes the activity without saving.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddBackgroundActivity.this.finish();
            }
        });

        // The delete button is hidden and text borders cleared before capture, so neither appears
        // in the saved image.
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                deleteButton.setVisibility(View.INVISIBLE);
                clearTextBorders();
                // The capture is kept in the static savedBitmap as well as passed to saveAndShare.
                savedBitmap = captureLayout(canvasLayout);

                if (!saveAndShare(savedBitmap)) {
                    Toast.makeText(AddBackgroundActivity.this, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Done last in onCreate; text views are only created later through onActivityResult.
        setupGestureDetector();

    }

    /**
     * Recycles the bitmaps held here, including the static savedBitmap, and deletes the camera
     * temp file.
     */
    @Override
    public void onDestroy() {
        if (savedBitmap != null) {
            savedBitmap.recycle();
            savedBitmap = null;
        }
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * bringToFront also moves the touched view to the end of txtStickerLayout's child list.
     * Double-tap editing acts on the last child, and delete on touchedView, so both target the
     * view touched most recently. Text views hide the delete button; only stickers and cutouts
     * show it.
     */
    public void onTouchCallback(View view) {
        clearTextBorders();
        touchedView = view;
        view.bringToFront();
        if (view instanceof AutofitTextRel) {
            deleteButton.setVisibility(View.INVISIBLE);
        } else if (deleteButton.getVisibility() != View.VISIBLE) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.startAnimation(zoomOutAnim);
        }
    }

    /**
     * Required by DragTouchListener.TouchCallback; nothing happens when a touch ends.
     */
    public void onTouchUpCallback(View view) {
    }


    /**
     * Decodes the cutout on a worker thread behind a non-cancelable progress dialog. The
     * one-element array lets the worker hand its bitmap to the dismiss listener. dismiss called
     * from the worker is posted to the main thread, so the listener attached after start is in
     * place and runs on the main thread, where it adds the view. If decoding fails, result[0]
     * stays null and nothing is added.
     */
    public final void loadImageFromUri(Uri uri) {

        final ProgressDialog loadingDialog = ProgressDialog.show(this, "", getString(R.string.importing_image), true);
        loadingDialog.setCancelable(false);

        final Bitmap[] result = {null};
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Decodes with the screen width as the target size.
                    result[0] = ImageUtils.decodeUri(uri, AddBackgroundActivity.this, screenWidth);
                } catch (IOException | OutOfMemoryError e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
                loadingDialog.dismiss();
            }
        });
        thread.start();
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                if (result[0] != null) {
                    ImageView cutoutView = new ImageView(AddBackgroundActivity.this);
                    cutoutView.setImageBitmap(result[0]);
                    DragTouchListener dragListener = new DragTouchListener();
                    dragListener.setRotateEnabled(true);
                    // Cutouts can shrink to a tenth of their size; stickers have no lower limit.
                    dragListener.setMinScale(0.1f);
                    dragListener.setTouchCallback(AddBackgroundActivity.this);
                    dragListener.setScaleEnabled(true);
                    cutoutView.setOnTouchListener(dragListener);
                    // The cutout keeps its decoded size.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    cutoutView.setLayoutParams(params);
                    txtStickerLayout.addView(cutoutView);
                    cutoutView.startAnimation(zoomOutAnim);
                }
            }
        });
    }

    /**
     * Adds the drawable as a centered 100 dp square overlay that can be dragged, rotated and
     * scaled, with minimum scale 0.
     */
    public final void addSticker(int drawableResId) {
        ImageView stickerView = new ImageView(this);
        stickerView.setImageResource(drawableResId);
        DragTouchListener dragListener = new DragTouchListener();
        dragListener.setRotateEnabled(true);
        dragListener.setMinScale(0.0f);
        dragListener.setTouchCallback(this);
        dragListener.setScaleEnabled(true);
        stickerView.setOnTouchListener(dragListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ImageUtils.dpToPx(this, 100), ImageUtils.dpToPx(this, 100));
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        stickerView.setLayoutParams(params);
        txtStickerLayout.addView(stickerView);
        stickerView.startAnimation(zoomOutAnim);
    }


    /**
     * Proposes a new 200 dp square text box centered in txtStickerLayout with default styling. X
     * and Y subtract half the box from the center: with a 1080 px wide layout and 100 dp coming to
     * 300 px, X is 540 - 300 = 240.
     */
    public final void openTextEditor() {
        Intent textIntent = new Intent(this, TextActivity.class);
        int halfSize = ImageUtils.dpToPx(this, 100);
        Bundle bundle = new Bundle();
        bundle.putInt("X", txtStickerLayout.getWidth() / 2 - halfSize);
        bundle.putInt("Y", txtStickerLayout.getHeight() / 2 - halfSize);
        bundle.putInt("wi", ImageUtils.dpToPx(this, 200));
        bundle.putInt("he", ImageUtils.dpToPx(this, 200));
        bundle.putString("text", "");
        bundle.putString("fontName", "");
        bundle.putInt("tColor", Color.WHITE);
        bundle.putInt("tAlpha", 100);
        bundle.putInt("shadowColor", Color.BLACK);
        bundle.putInt("shadowProg", 5);
        bundle.putInt("bgDrawable", 0);
        bundle.putInt("bgColor", 0);
        bundle.putInt("bgAlpha", 255);
        bundle.putFloat("rotation", 0.0f);
        textIntent.putExtras(bundle);
        startActivityForResult(textIntent, textRequestCode);
    }

    /**
     * A double tap on any text view opens TextActivity with the last child's settings and sets
     * editingText, so the result replaces that view's TextInfo.
     */
    public final void setupGestureDetector() {
        gestureDetector = new GestureDetector(AddBackgroundActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                editingText = true;
                // The last child is the view touched most recently, because onTouchCallback brings
                // each touched view to the front.
                AutofitTextRel txtView = (AutofitTextRel) txtStickerLayout.getChildAt(txtStickerLayout.getChildCount() - 1);
                TextInfo info = txtView.getTextInfo();
                Intent textIntent = new Intent(AddBackgroundActivity.this, TextActivity.class);
                Bundle bundle = new Bundle();
                // Positions are cast to int because the bundle carries them as ints.
                bundle.putInt("X", (int) info.getPosX());
                bundle.putInt("Y", (int) info.getPosY());
                bundle.putInt("wi", info.getWidth());
                bundle.putInt("he", info.getHeight());
                bundle.putString("text", info.getText());
                bundle.putString("fontName", info.getFontName());
                bundle.putInt("tColor", info.getTextColor());
                bundle.putInt("tAlpha", info.getTextAlpha());
                bundle.putInt("shadowColor", info.getShadowColor());
                bundle.putInt("shadowProg", info.getShadowProgress());
                bundle.putString("bgDrawable", info.getBgDrawable());
                bundle.putInt("bgColor", info.getBgColor());
                bundle.putInt("bgAlpha", info.getBgAlpha());
                bundle.putFloat("rotation", info.getRotation());
                textIntent.putExtras(bundle);
                startActivityForResult(textIntent, textRequestCode);
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown claims every gesture so the later taps are delivered.
                return true;
            }
        });
    }

    /**
     * Collects PNG files in folderPath/folderName keyed by last-modified time and returns their
     * Uris newest first. A missing folder or no matches yields an empty list. Files sharing the
     * same modification time overwrite each other in the map, so only one of them is kept.
     */
    public final List<Uri> listImages(String folderPath) {
        HashMap<Long, Uri> uriMap = new HashMap<>();
        File folder = new File(folderPath, "/" + folderName);

        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (!file.isDirectory()) {
                        // The check is on the path ending, so names ending in "png" or "PNG"
                        // match, while mixed case such as ".Png" does not.
                        if (file.getAbsolutePath().endsWith("png") || file.getAbsolutePath().endsWith("PNG")) {
                            uriMap.put(file.lastModified(), Uri.fromFile(file));
                        }
                    }
                }
            }
        }

        if (uriMap.size() == 0) {
            return new ArrayList<>();
        }

        List<Long> keys = new ArrayList<>(uriMap.keySet());
        // Keys are sorted ascending and read backwards: times 100, 300, 200 give 300, 200, 100.
        Collections.sort(keys);

        List<Uri> sortedList = new ArrayList<>();
        for (int i = keys.size() - 1; i >= 0; i--) {
            sortedList.add(uriMap.get(keys.get(i)));
        }

        return sortedList;
    }


    /**
     * Creates a banner with a 50 dp height, starts loading it and adds it to the container.
     */
    public void loadBanner(Activity activity, LinearLayout container) {
        AdView adView = new AdView(activity, activity.getString(R.string.banner_fb1), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        container.addView(adView);
    }

    /**
     * Has the camera write its photo to tempFile; the result comes back under request code 9062.
     */
    public final void openCamera() {
        // The photo goes to DCIM/Auto Photo Cut Paste/.temp/temp1.jpg, and each capture reuses and
        // overwrites that file.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File cameraDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Auto Photo Cut Paste/.temp");
        tempFile = new File(cameraDir, "temp1.jpg");
        try {
            cameraDir.mkdirs();
            tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tempFile != null) {
            // cameraUri is assigned inline so onActivityResult can read the same file back.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri = Uri.fromFile(tempFile));
            startActivityForResult(cameraIntent, 9062);
        }
    }

    /**
     * Opens a chooser over image pickers; the picked image returns under request code 9072.
     */
    public final void openGallery() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(galleryIntent,
                getString(R.string.select_picture)), 9072);
    }
}
