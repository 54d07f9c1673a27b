/*
 * Renders one news article as a mixed list of content blocks and native ads. Each ArticleItem's
 * type number is used as the RecyclerView view type, which picks both the layout that is created
 * and the binding that is applied. UnifiedNativeAd entries get a separate type handled by
 * NativeAdHelper. Text, image, YouTube and embedded-HTML rows all share bindText for their title,
 * description and source. The Lifecycle is given to every YouTube player view, and the Context is
 * used for resources and to open the full-screen image, where it is cast to News_Article.
 */
package com.sylarix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;

import com.sylarix.admin.model.ArticleItem;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sylarix.android.R;
import com.sylarix.android.activity.News_Article;
import com.sylarix.android.profile.Profile_Image;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.android.utils.TextFormatter;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class NewsArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list that mixes ArticleItem and UnifiedNativeAd entries; getItemViewType casts anything
     * that is not an ad to ArticleItem.
     */
    List items;
    Context context;

    /**
     * Each YouTubeViewHolder registers its player view with this lifecycle, so the player receives
     * the owning screen's lifecycle events.
     */
    private Lifecycle lifecycle;

    public NewsArticleAdapter(Lifecycle lifecycle, List items, Context context) {
        this.lifecycle = lifecycle;
        this.items = items;
        this.context = context;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, descView, srcView;
        ImageView imageView;

        private ImageViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            descView = v.findViewById(R.id.desc);
            srcView = v.findViewById(R.id.src);
            imageView = v.findViewById(R.id.image);
        }
    }

    public class QuoteViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, descView;

        private QuoteViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            descView = v.findViewById(R.id.desc);
        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, descView, srcView;

        private TextViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            descView = v.findViewById(R.id.desc);
            srcView = v.findViewById(R.id.src);
        }
    }

    public class WebViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, descView, srcView;
        WebView webView;

        private WebViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            descView = v.findViewById(R.id.desc);
            srcView = v.findViewById(R.id.src);
            webView = v.findViewById(R.id.webview);

            // These settings are applied once per holder, because the same WebView is reused for
            // every embed bound to it. JavaScript and automatic window opening let embedded
            // scripts run, and the transparent background lets the row show through.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

            // setMediaPlaybackRequiresUserGesture exists only from API 17, so the call is guarded
            // by the SDK check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            webView.setWebChromeClient(new WebChromeClient());
        }
    }

    public class YouTubeViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, descView, srcView;
        YouTubePlayerView playerView;
        YouTubePlayer player;

        private YouTubeViewHolder(View v) {
            super(v);

            titleView = v.findViewById(R.id.title);
            descView = v.findViewById(R.id.desc);
            srcView = v.findViewById(R.id.src);
            playerView = v.findViewById(R.id.youtube_layout);

            // One observer is added for each holder created, tying each player view to the
            // adapter's lifecycle.
            lifecycle.addObserver(playerView);

            // The player arrives asynchronously. Until this callback runs, player stays null and
            // onBindViewHolder takes its waiting path.
            playerView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
                @Override
                public void onYouTubePlayer(@NonNull YouTubePlayer youTubePlayer) {
                    player = youTubePlayer;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        Object item = items.get(position);

        // Native ads get their own view type
        if (item instanceof UnifiedNativeAd) {
            return 1000;
        } else {
            // An article's type is returned unchanged as the view type, so article types must
            // differ from 1000 or they would be bound as ads.
            return ((ArticleItem) item).getType();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1000) {
            // Ad rows use a layout and holder built by NativeAdHelper rather than one of the
            // holder classes declared here.
            return NativeAdHelper.createViewHolder(parent, R.layout.adview_news);
        } else {
            // Type 2 maps to an image row, 3 to a quote, 4 to YouTube, 5 to 8 to embedded HTML,
            // and 9, 1 or any other number to a plain text row. onBindViewHolder casts each type
            // to the same holder class chosen here.
            switch (viewType) {
                case 2:
                    View imageview = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_images, parent, false);
                    return new NewsArticleAdapter.ImageViewHolder(imageview);
                case 3:
                    View quoteview = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_quote, parent, false);
                    return new NewsArticleAdapter.QuoteViewHolder(quoteview);
                case 4:
                    View youtubeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video, parent, false);
                    return new NewsArticleAdapter.YouTubeViewHolder(youtubeView);
                case 5:
                case 6:
                case 7:
                case 8:
                    View webview = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_webview, parent, false);
                    return new NewsArticleAdapter.WebViewHolder(webview);
                case 9:
                default:
                    View textview = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_text, parent, false);
                    return new NewsArticleAdapter.TextViewHolder(textview);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final Object item = items.get(position);
        // The type is recomputed from the item at this position. Because it comes from the same
        // getItemViewType call that chose the holder, the casts below match.
        int viewType = getItemViewType(position);

        if (viewType == 1000) {
            NativeAdHelper.bindAdView(item, holder);
        } else {
            switch (viewType) {

                case 1:
                case 9: {
                    NewsArticleAdapter.TextViewHolder newsArticleHolder = (NewsArticleAdapter.TextViewHolder) holder;
                    bindText(position, newsArticleHolder.titleView, newsArticleHolder.descView, newsArticleHolder.srcView);
                    break;
                }
                case 2: {
                    // The image URL comes from the article, and the placeholder covers the loading
                    // gap and any picture left in a recycled row.
                    RequestCreator request = Picasso.get().load(((ArticleItem) item).getImage());
                    request.placeholder(R.drawable.placeholder);
                    final NewsArticleAdapter.ImageViewHolder imageViewHolder = (NewsArticleAdapter.ImageViewHolder) holder;
                    request.into(imageViewHolder.imageView);

                    imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, Profile_Image.class);

                            // The transition name must match the one passed to
                            // makeSceneTransitionAnimation so the shared-element animation pairs
                            // the two views. The cast requires the adapter's Context to be a
                            // News_Article activity.
                            androidx.core.view.ViewCompat.setTransitionName(imageViewHolder.imageView, "image");
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((News_Article) context, imageViewHolder.imageView, "image");

                            intent.putExtra("image", ((ArticleItem) item).getImage());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            context.startActivity(intent, options.toBundle());
                        }
                    });
                    bindText(position, imageViewHolder.titleView, imageViewHolder.descView, imageViewHolder.srcView);
                    break;
                }
                case 3: {
                    ArticleItem articleItem = (ArticleItem) item;
                    // Bold and paragraph tags are stripped before formatting. For example,
                    // "<p><b>Hi</b></p>" reaches formatHtml as "Hi", after trimming.
                    String desc = articleItem.getDescription().replaceAll("<b>", "").replaceAll("</b>", "").replaceAll("<p>", "").replaceAll("</p>", "");
                    final NewsArticleAdapter.QuoteViewHolder quoteViewHolder = (NewsArticleAdapter.QuoteViewHolder) holder;

                    quoteViewHolder.descView.setText(TextFormatter.formatHtml(context, desc.trim(), quoteViewHolder.descView));

                    // Quote rows set their own title instead of calling bindText. The title is
                    // hidden when it is empty or the literal "null", and the else branch restores
                    // visibility on a recycled row.
                    if (articleItem.getTitle().isEmpty() || articleItem.getTitle().equals("null")) {
                        quoteViewHolder.titleView.setVisibility(View.GONE);
                    } else {
                        quoteViewHolder.titleView.setVisibility(View.VISIBLE);
                        quoteViewHolder.titleView.setText(articleItem.getTitle());
                    }
                    break;
                }
                case 4: {
                    final NewsArticleAdapter.YouTubeViewHolder youTubeHolder = (NewsArticleAdapter.YouTubeViewHolder) holder;

                    // If this holder's player callback has not fired yet, the video is loaded once
                    // the player is ready. Otherwise the ready player switches straight to this
                    // item's media, passed as the video id and started at 0 seconds.
                    if (youTubeHolder.player == null) {
                        youTubeHolder.playerView.setEnableAutomaticInitialization(false);

                        youTubeHolder.playerView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
                            @Override
                            public void onYouTubePlayer(@NonNull final YouTubePlayer player) {
                                youTubeHolder.player = player;
                                youTubeHolder.player.loadVideo(((ArticleItem) item).getMedia(), 0f);
                            }
                        });
                    } else {
                        youTubeHolder.player.loadVideo(((ArticleItem) item).getMedia(), 0f);
                    }

                    youTubeHolder.playerView.setVisibility(View.VISIBLE);

                    bindText(position, youTubeHolder.titleView, youTubeHolder.descView, youTubeHolder.srcView);
                    break;
                }
                case 5:
                case 6:
                case 7:
                case 8: {
                    ArticleItem articleItem = (ArticleItem) item;
                    String html = articleItem.getMedia().replace("\"//platform", "\"https://platform");

                    // Web views are transparent by default; type 5 gets a white background
                    if (articleItem.getType() == 5) {
                        // Each of types 5 to 8 is its own view type, so a holder made white here
                        // is reused only for later type 5 rows. The other types keep the
                        // transparent background set in the holder's constructor.
                        final NewsArticleAdapter.WebViewHolder webHolder = (NewsArticleAdapter.WebViewHolder) holder;
                        webHolder.webView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                    final NewsArticleAdapter.WebViewHolder webHolder = (NewsArticleAdapter.WebViewHolder) holder;
                    // Loading about:blank first clears a recycled WebView's previous embed. The
                    // new HTML is then wrapped in a center tag and loaded against an https base
                    // URL.
                    webHolder.webView.loadUrl("about:blank");
                    webHolder.webView.loadDataWithBaseURL("https://news-portal.example","<center>" + html + "</center>", "text/html" , "UTF-8", "");
                    // The client is replaced on every bind so its callback refers to this holder.
                    // Without the layout request, the row would keep the height measured before
                    // the embed finished.
                    webHolder.webView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url)
                                    {
                                        super.onPageFinished(view, url);

                                        // Re-measure the row once the content has loaded
                                        webHolder.itemView.requestLayout();
                                    }
                                });

                    bindText(position, webHolder.titleView, webHolder.descView, webHolder.srcView);
                    break;
                }
            }
        }
    }

    /**
     * Shared by every article row type. A field is shown only when it is non-empty and not the
     * literal "null", so getTitle, getDescription and getSource must not return null. Views are
     * hidden first, so a recycled row keeps nothing of its previous item.
     */
    private void bindText(int position, TextView titleView, TextView descView, TextView srcView) {

        // The item is fetched again by position, so callers must pass the position of an
        // ArticleItem and never that of an ad.
        final ArticleItem item = (ArticleItem) items.get(position);
        titleView.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
        srcView.setVisibility(View.GONE);

        if (!item.getTitle().isEmpty() && !item.getTitle().equals("null")) {
            titleView.setVisibility(View.VISIBLE);
            // The title may contain HTML. It is rendered, then converted to plain text and
            // trimmed, so any styling is dropped.
            titleView.setText(Html.fromHtml(item.getTitle()).toString().trim());
        }
        if (!item.getDescription().isEmpty() && !item.getDescription().equals("null")) {
            descView.setVisibility(View.VISIBLE);

            // Collapse repeated line breaks
            String temp = item.getDescription();
            // replaceAll works on non-overlapping matches, so one pass turns "<br><br><br>" into
            // "<br><br>". The loop repeats until only a single "<br>" remains.
            while (temp.contains("<br><br>")) {
                temp = temp.replaceAll("<br><br>", "<br>");
            }
            // Divs become paragraphs, and a <br> next to a paragraph boundary is dropped. For
            // example, "<div>A<br></div>" ends as "<p>A</p>".
            String untrimmedHtml = temp.replaceAll("</div>", "</p>").replaceAll("<div>", "<p>").
                    replaceAll("<br></p>", "</p>").replaceAll("<br><p>", "<p>");
            String trimmedHtml = untrimmedHtml.trim();

            descView.setText(TextFormatter.formatHtml(context, trimmedHtml, descView));
            // LinkMovementMethod makes links in the formatted description respond to taps.
            descView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (!item.getSource().isEmpty() && !item.getSource().equals("null")) {
            // A source containing an image tag stays hidden.
            if (!item.getSource().contains("img src=")) {
                if (!item.getSource().isEmpty()) {
                    srcView.setVisibility(View.VISIBLE);

                    // Decoded twice. The first pass turns entity-escaped markup into markup, and
                    // the second renders it, so "&lt;b&gt;X&lt;/b&gt;" shows a bold X.
                    srcView.setText(Html.fromHtml(Html.fromHtml(item.getSource()).toString()));
                }
            }
        }
    }
}
