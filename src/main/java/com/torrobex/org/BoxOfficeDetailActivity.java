/*
 * Shows one movie's details from the "movie" argument and lets the user record, replay, delete and
 * upload a short voice review of it. onCreateView inflates and styles the views and loads the
 * movie images through Picasso. It also wires a sliding drawer that fetches the review list, then
 * calls initVoiceRecord and initServerCall. The record buttons move through a fixed cycle: start
 * shows stop, a successful stop shows play, play shows stop-play and enables delete and upload,
 * and delete returns to start. Recorder, player, timer and upload dialog are fields shared by
 * these handlers and released in onDestroy.
 */
package com.torrobex.org;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.torrobex.org.background.VoiceListServiceCall;
import com.torrobex.org.helper.UtilClass;
import com.torrobex.org.listener.DefaultImageCallbackVideo;
import com.torrobex.org.model.Movie;
import com.torrobex.org.util.AccountUser;

import java.io.File;
import java.io.IOException;

public class BoxOfficeDetailActivity extends Fragment {

    /**
     * Poster path used as the fallback image URL whenever the backdrop fails to load; it is set
     * from the movie before loadMovie runs.
     */
    public String errorImage;
    Movie movie;
    /**
     * Request code sent with the microphone permission request made from start.
     */
    public static final int RECORD_AUDIO = 0;
    private Button fileUpload;
    /**
     * Progress dialog of the upload task, created in onPreExecute and dismissed in onPostExecute
     * or onDestroy.
     */
    private ProgressDialog dialog = null;
    private TextView txt_info;
    private Button deleteFile;

    private MediaRecorder myRecorder;
    private MediaPlayer myPlayer;
    /**
     * Full path of the single recording, built in initVoiceRecord; the recorder writes it, the
     * player reads it, deleteFile removes it and the upload task sends it.
     */
    private String outputFile = null;
    private ImageButton startBtn;
    private ImageButton stopBtn;
    private ImageButton playBtn;
    private ImageButton stopPlayBtn;
    private TextView tv_timer;

    /**
     * Drives the on-screen countdown and ends the recording through stop when it finishes.
     */
    CountDownTimer countDownTimer;
    File mVoiceDir = null;

    View rootView = null;
    ListView torroBexListView = null;

    private LinearLayout lay_record;

    private TextView tvAudienceScore;
    private TextView tvCriticsScore;
    private TextView tvRelease;
    private TextView tvTitle;
    private TextView tvSynopsis;
    private ImageView ivPosterImage;
    /**
     * Stays null until the drawer is first opened, so the review list is fetched once per view
     * instead of on every open.
     */
    AsyncTask<String, Void, String> voiceListService = null;

    Button slideHandleButton;
    SlidingDrawer slidingDrawer;

    /**
     * Static so it can be registered through regisDefaultImageCallbackVideo without an instance;
     * it is told the backdrop path and title once the backdrop loads.
     */
    public static DefaultImageCallbackVideo defaultImageCallbackVideo;

    /**
     * Seconds shown by the countdown label; reset to 15 in startRecording and decremented on each
     * tick.
     */
    int cnt = 15;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_box_office_detail, container, false);

        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Fabrica.otf");

        ivPosterImage = rootView.findViewById(R.id.ivPosterImage);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tv_timer = rootView.findViewById(R.id.tv_timer);

        tvSynopsis = rootView.findViewById(R.id.tvSynopsis);
        txt_info = rootView.findViewById(R.id.txt_info);

        tvRelease = rootView.findViewById(R.id.tvReleaseDate);
        tvAudienceScore = rootView.findViewById(R.id.tvAudienceScore);
        tvCriticsScore = rootView.findViewById(R.id.tvCriticsScore);

        // The gradient spans only the first 5 by 20 pixels, and CLAMP extends its end colour
        // beyond that, so most of each text is drawn in gray.
        LinearGradient linearGradient = new LinearGradient(0, 0, 5, 20, new int[]{Color.WHITE, Color.GRAY},
                new float[]{0, 1}, Shader.TileMode.CLAMP);

        tvTitle.getPaint().setShader(linearGradient);
        tvSynopsis.getPaint().setShader(linearGradient);
        tvRelease.getPaint().setShader(linearGradient);
        tvAudienceScore.getPaint().setShader(linearGradient);
        tvCriticsScore.getPaint().setShader(linearGradient);

        tvTitle.setTypeface(custom_font);
        tvRelease.setTypeface(custom_font);
        tvAudienceScore.setTypeface(custom_font);
        tvCriticsScore.setTypeface(custom_font);

        torroBexListView = rootView.findViewById(R.id.listView_torrobex);
        lay_record = rootView.findViewById(R.id.lay_record);

        // A missing bundle or a missing "movie" entry makes the next lines throw, so callers must
        // always pass the movie.
        Bundle args = this.getArguments();
        movie = (Movie) args.getSerializable("movie");
        // Set before loadMovie so the image error callbacks already have a fallback URL.
        errorImage = movie.getPosterPath();
        loadMovie(movie);

        slideHandleButton = rootView.findViewById(R.id.slideHandleButton);
        slidingDrawer = rootView.findViewById(R.id.SlidingDrawer);

        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                slideHandleButton.setBackgroundResource(R.drawable.ic_loudspeaker_on);
                // The task instance is kept in the field so reopening the drawer does not start a
                // second fetch.
                if (voiceListService == null)
                    voiceListService = new VoiceListServiceCall(getActivity().getApplicationContext(), torroBexListView, txt_info).execute(new UtilClass().replaceSpecialChar(movie.getTitle()));

            }
        });

        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                slideHandleButton.setBackgroundResource(R.drawable.ic_loudspeaker_off);
            }
        });
        // Both run after the movie is read because initVoiceRecord builds the file name from its
        // title.
        initVoiceRecord();
        initServerCall();

        return rootView;
    }

    /**
     * Fills the text views and loads the backdrop into both the poster view and the page
     * background, each retrying with errorImage on failure.
     */
    public void loadMovie(Movie movie) {
        tvTitle.setText(movie.getTitle());
        // fromHtml turns the markup into styled text, so a vote average of 7.5 shows as a bold
        // "Rating:" followed by 7.5.
        tvCriticsScore.setText(Html.fromHtml("<b>Rating:</b> " + movie.getVoteAverage()));
        tvAudienceScore.setText(Html.fromHtml("<b>Rated by:</b> " + movie.getVoteCount()));
        tvRelease.setText(Html.fromHtml("<b>Released:</b> " + movie.getReleaseDate()));
        tvSynopsis.setText(Html.fromHtml("<b>Synopsis:</b> " + movie.getOverview()));

        // Falls back to the poster image when the backdrop cannot be loaded.
        Picasso.get().load(movie.getBackdropPath()).placeholder(R.drawable.large_movie_poster)
                .fit().centerInside().into(ivPosterImage,
                new Callback() {
                    @Override
                    public void onSuccess() {
                        if (defaultImageCallbackVideo!= null) {
                            defaultImageCallbackVideo.onComplete(movie.getBackdropPath(), movie.getTitle());
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        Picasso.get().load(errorImage).placeholder(R.drawable.large_movie_poster)
                                .fit().centerInside().into(ivPosterImage);
                    }
                });

        //Loading the background image of the page
        ImageView bg = rootView.findViewById(R.id.lay_background);

        // Second load of the same backdrop for the background view, with its own placeholder and
        // its own fallback to errorImage.
        Picasso.get().load(movie.getBackdropPath()).placeholder(R.drawable.screen1).fit().centerInside().into(bg, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception ex) {
                ImageView bg = rootView.findViewById(R.id.lay_background);
                Picasso.get().load(errorImage).placeholder(R.drawable.screen1).fit().centerInside().into(bg);
            }
        });
    }


    protected void initVoiceRecord() {


        // The folder is created on first use; the recording path below points into it.
        mVoiceDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MovieTorroBex/");
        if (!mVoiceDir.isDirectory()) {
            mVoiceDir.mkdir();
        }

        // Example: title "Up!" becomes replaceSpecialChar("Up!") + "___" + email + "___.3gpp" in
        // the MovieTorroBex folder.
        outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MovieTorroBex/" + new UtilClass().replaceSpecialChar(movie.getTitle()) + "___" + AccountUser.getUserEmail() + "___" + ".3gpp";

        startBtn = rootView.findViewById(R.id.start);
        startBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                start(v);
            }
        });

        stopBtn = rootView.findViewById(R.id.stop);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stop(v);
            }
        });

        playBtn = rootView.findViewById(R.id.play);
        playBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                play(v);
            }
        });

        stopPlayBtn = rootView.findViewById(R.id.stopPlay);
        stopPlayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopPlay(v);
            }
        });

        deleteFile = rootView.findViewById(R.id.deleteFile);
        deleteFile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteFile(v);
            }
        });
    }

    public void initServerCall() {
        fileUpload = rootView.findViewById(R.id.fileUpload);
        fileUpload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new callBgCall().execute();
            }
        });
        // Upload stays disabled until play succeeds, so only a recording that has been played back
        // can be sent.
        fileUpload.setEnabled(false);
    }

    /**
     * Without the microphone permission this only requests it and returns; the user must press
     * start again after granting.
     */
    public void start(View view) {

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO);
        } else {
            startRecording(view);

        }
    }


    /**
     * If prepare or start fails the recorder is released and the buttons stay in the start state.
     */
    private void startRecording(View view) {
        try {
            // MediaRecorder needs source, format, encoder and output file set in this order before
            // prepare; reordering them throws IllegalStateException.
            myRecorder = new MediaRecorder();

            // limits the recording length
            myRecorder.setMaxDuration(17000);

            myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            myRecorder.setOutputFile(outputFile);


            myRecorder.prepare();
            myRecorder.start();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            myRecorder.release();
            myRecorder = null;
            Toast.makeText(getActivity(), "Recording could not start.", Toast.LENGTH_SHORT).show();
            return;
        }


        tv_timer.setVisibility(View.VISIBLE);

        cnt = 15;
        // Runs 17000 ms in 1000 ms ticks; the label reads "   00:15" on the first tick, "   00:14"
        // on the next, and onFinish stops the recording the same way the stop button does.
        countDownTimer = new CountDownTimer(17000, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_timer.setText(String.format("   00:%02d", cnt--));
            }

            public void onFinish() {

                // Passing null is accepted because stop never reads its view argument.
                stop(null);
                Toast.makeText(getActivity(), "only 15 sec is allowed.", Toast.LENGTH_SHORT).show();
                Toast.makeText(getActivity(), "check once and upload your review..",
                        Toast.LENGTH_SHORT).show();
            }
        }.start();

        // Only the stop button is offered while recording, so start cannot create a second
        // recorder over the first.
        startBtn.setVisibility(View.GONE);
        stopBtn.setVisibility(View.VISIBLE);

        Toast.makeText(getActivity(), "Start recording...",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides and cancels the timer first, so after a manual stop onFinish cannot call stop a second
     * time.
     */
    public void stop(View view) {
        tv_timer.setVisibility(View.GONE);

        if (countDownTimer != null)
            countDownTimer.cancel();
        try {
            // stop throws when nothing was recorded or recording never started; the buttons are
            // then left unchanged and the recorder is still released.
            myRecorder.stop();

            stopBtn.setVisibility(View.GONE);
            playBtn.setVisibility(View.VISIBLE);

            Toast.makeText(getActivity(), "Stop recording...",
                    Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            //  it is called before start()
            e.printStackTrace();
        } catch (RuntimeException e) {
            // no valid audio/video data has been received
            e.printStackTrace();
        } finally {
            // Releasing in finally frees the recorder even when stop throws; nulling it lets
            // onDestroy and later calls skip it.
            if (myRecorder != null) {
                myRecorder.release();
                myRecorder = null;
            }
        }
    }

    /**
     * Plays the file at outputFile; if it is missing or cannot be prepared the exception is only
     * logged and the buttons keep their state.
     */
    public void play(View view) {
        try {
            myPlayer = new MediaPlayer();
            myPlayer.setDataSource(outputFile);
            myPlayer.prepare();
            myPlayer.start();

            playBtn.setVisibility(View.GONE);
            stopPlayBtn.setVisibility(View.VISIBLE);

            // Delete and upload become available only after playback has actually started.
            deleteFile.setEnabled(true);
            deleteFile.setTextColor(getResources().getColor(R.color.btn_txt_hlight));

            fileUpload.setEnabled(true);
            fileUpload.setTextColor(getResources().getColor(R.color.btn_txt_hlight));

            // When playback ends on its own, stopPlay resets the buttons exactly as pressing
            // stop-play would.
            myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay(null);
                }
            });
            Toast.makeText(getActivity(), "Start play the recording...",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no player exists, so both the completion listener and the button can reach
     * it without error.
     */
    public void stopPlay(View view) {
        try {
            if (myPlayer != null) {
                myPlayer.stop();
                myPlayer.release();
                myPlayer = null;

                stopPlayBtn.setVisibility(View.GONE);
                playBtn.setVisibility(View.VISIBLE);

                Toast.makeText(getActivity(), "Stop playing the recording...",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses while playback is running; otherwise deletes the file and returns the buttons to the
     * start state with delete and upload disabled again.
     */
    public void deleteFile(View view) {
        try {
            if (myPlayer != null && myPlayer.isPlaying()) {
                Toast.makeText(getActivity(), "file is busy!", Toast.LENGTH_SHORT).show();
            } else if (outputFile != null) {
                new File(outputFile).delete();
                stopPlayBtn.setVisibility(View.GONE);
                playBtn.setVisibility(View.GONE);
                startBtn.setVisibility(View.VISIBLE);

                deleteFile.setEnabled(false);
                deleteFile.setTextColor(getResources().getColor(R.color.btn_txt_color));

                fileUpload.setEnabled(false);
                fileUpload.setTextColor(getResources().getColor(R.color.btn_txt_color));

                Toast.makeText(getActivity(), "Deleting the file...",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "file not available!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases a recorder still running, the timer, the player and the upload dialog so none
     * outlives the fragment, then clears the shared trailer fields.
     */
    @Override
    public void onDestroy() {
        try {
            if (myRecorder != null) {
                try {
                    myRecorder.stop();
                } catch (RuntimeException e) {
                    // nothing recorded yet; the recorder is released all the same
                }
                myRecorder.release();
                myRecorder = null;
            }

            if (countDownTimer != null)
                countDownTimer.cancel();
            if (myPlayer != null) {
                myPlayer.release();
                myPlayer = null;
            }
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
        }
        MovieTrailerFragment.imageUrl = null;
        MovieTrailerFragment.movieNam = "";
        super.onDestroy();

    }

    /**
     * Sends outputFile under the cleaned movie title off the main thread while a blocking progress
     * dialog is shown.
     */
    class callBgCall extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(getActivity(), "",
                    "Uploading file...", true);
        }

        @Override
        protected String doInBackground(String... e) {


            // Stays 0 when uploadFile throws, which is then reported as a rejection; only the
            // returned code "200" counts as success.
            int value = 0;
            try {
                value = new UtilClass().uploadFile(new UtilClass().replaceSpecialChar(movie.getTitle()), outputFile, getActivity());
            } catch (Exception ex) {

            }
            return "" + value;
        }

        @Override
        protected void onPostExecute(String value) {
            // Dismissed before the isAdded check so the dialog never outlives a detached fragment.
            dialog.dismiss();
            // The fragment may be gone, as after a rotation, before the upload ends.
            if (!isAdded())
                return;
            if (value.equals("200")) {
                Toast.makeText(getActivity(), "Review Upload Complete.", Toast.LENGTH_SHORT).show();
                // The success text goes into txt_info only while the list is still empty; the list
                // is then fetched again so the new review appears.
                if (torroBexListView != null && torroBexListView.getCount() == 0)
                    txt_info.setText("Your review uploaded Successfully, you can update at any time.");

                new VoiceListServiceCall(getActivity().getApplicationContext(), torroBexListView, txt_info).execute(new UtilClass().replaceSpecialChar(movie.getTitle()));

            } else {
                Toast.makeText(getActivity(), "Review Upload Rejected.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Replaces any previously registered callback; it stays static and applies to all instances.
     */
    public static void regisDefaultImageCallbackVideo(DefaultImageCallbackVideo defaultImageCallback){
        defaultImageCallbackVideo = defaultImageCallback;
    }
}
