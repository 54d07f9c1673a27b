/*
 * Loads one video's details from the API and exposes them to the UI as LiveData, plus plain
 * getters for the raw response, the related videos and the liked flag. loadVideo sets loading to
 * true, runs a GET NetworkTask, and on success fills each LiveData from the response's video
 * object; errors go to the error LiveData. Each LiveData is created lazily by its getter, so
 * observers and loadVideo share the same instance whichever touches it first.
 */
package app.video;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import app.network.NetworkTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoViewModel extends AndroidViewModel {
    private MutableLiveData<String> titleLiveData;
    private MutableLiveData<Integer> commentCountLiveData;
    private MutableLiveData<Boolean> loadingLiveData;
    private MutableLiveData<String> descriptionLiveData;
    private MutableLiveData<String> categoryLiveData;
    private MutableLiveData<String> contentIdLiveData;
    private MutableLiveData<VolleyError> errorLiveData;

    private JSONArray relatedVideos;
    private JSONObject videoData;
    private Boolean liked;


    public VideoViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Must run on the main thread, because it calls setValue and AsyncTask.execute. Being a GET,
     * the request may be answered from Volley's cache without a network call.
     */
    public void loadVideo(int videoId) {

        getLoadingLiveData().setValue(true);

        NetworkTask task = new NetworkTask(getApplication().getApplicationContext(),
                "videos/" + videoId, new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {

                getTitleLiveData().setValue(
                        response.optJSONObject("video").optString("mediaTitle")
                );

                getDescriptionLiveData().setValue(
                        response.optJSONObject("video").optString("mediaDesc")
                );

                getCategoryLiveData().setValue(
                        response.optJSONObject("video").optString("categoryName")
                );

                getCommentCountLiveData().setValue(
                        response.optJSONObject("video").optInt("commentCount",0)
                );

                // liked is a plain field, not LiveData, so observers are not told when it changes.
                setLiked(
                        response.optJSONObject("video").optBoolean("isLiked",false)
                );

                // Only the first successful load sets the content id; later loads, even of another
                // video, keep it.
                if (getContentIdLiveData().getValue() == null)
                    getContentIdLiveData().setValue(
                            response.optJSONObject("video").optString("contentId")
                    );

                videoData = response;

                // This is null when the response has no relatedVideos array.
                relatedVideos = response.optJSONArray("relatedVideos");

                // The field is read directly because getLoadingLiveData at the top of loadVideo
                // has already created it.
                loadingLiveData.setValue(false);
            }

            @Override
            public void onError(VolleyError error) {
                getErrorLiveData().setValue(error);
            }
        });

        task.execute();

    }


    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public MutableLiveData<String> getCategoryLiveData() {
        if (categoryLiveData==null)
            categoryLiveData = new MutableLiveData<>();

        return categoryLiveData;
    }

    public MutableLiveData<Integer> getCommentCountLiveData() {
        if (commentCountLiveData==null)
            commentCountLiveData = new MutableLiveData<>();

        return commentCountLiveData;
    }

    public MutableLiveData<String> getDescriptionLiveData() {
        if (descriptionLiveData==null)
            descriptionLiveData = new MutableLiveData<>();

        return descriptionLiveData;
    }

    public Boolean isLiked() {
        return liked;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        if (loadingLiveData==null)
            loadingLiveData = new MutableLiveData<>();

        return loadingLiveData;
    }

    public JSONObject getVideoData() {
        return videoData;
    }

    public JSONArray getRelatedVideos() {
        return relatedVideos;
    }

    /**
     * The last failed load's error; loading stays true after one.
     */
    public MutableLiveData<VolleyError> getErrorLiveData() {
        if (errorLiveData==null)
            errorLiveData = new MutableLiveData<>();

        return errorLiveData;
    }

    public MutableLiveData<String> getTitleLiveData() {
        if (titleLiveData==null)
            titleLiveData = new MutableLiveData<>();

        return titleLiveData;
    }

    public MutableLiveData<String> getContentIdLiveData() {
        if (contentIdLiveData == null) {
            contentIdLiveData = new MutableLiveData<>();
        }

        return contentIdLiveData;
    }
}
