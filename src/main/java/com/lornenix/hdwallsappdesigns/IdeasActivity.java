/*
 * Hosts the ideas screens in one fragment container and shares or sets images for them. On create
 * it parses the cached "meta_data" JSON preference to choose the first fragment. With exactly one
 * ideas category it opens a list fragment for that category. With several it opens the main
 * category fragment, and otherwise it opens a plain list. openImage and openCategory pass fragment
 * swaps to the inherited runAction. shareImageIfOnline checks the network, scans the file into the
 * media store, builds a Uri and, on the UI thread, sends it to the chosen target. Every share,
 * view or wallpaper intent uses SHARE_REQUEST_CODE, so returning from it hides the progress that
 * onCreate shows.
 */
package com.lornenix.hdwallsappdesigns;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.objects.MetaDataCategory;
import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.ideas.IdeasDetailFragment;
import com.lornenix.hdwallsappdesigns.ideas.IdeasListFragment;
import com.lornenix.hdwallsappdesigns.ideas.IdeasMainCategoryFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornenix.hdwallsappdesigns.utils.AppConstants;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.lornenix.hdwallsappdesigns.utils.Logger;
import com.lornenix.hdwallsappdesigns.utils.NavigationUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class IdeasActivity extends LocalBaseActivity {

    /**
     * Built from the runtime class's simple name, so a subclass would log under its own name.
     */
    private final String logTag=getClass().getSimpleName();

    /**
     * Picks the intent from shareMode. "set_wallpaper" (any case) sends ACTION_ATTACH_DATA and
     * falls back to ACTION_VIEW. Any other non-empty value is treated as a target package: names
     * starting with "com.facebook" get ACTION_SEND_MULTIPLE, and the rest get ACTION_SEND with
     * caption and subject. Null or empty sends ACTION_SEND to no fixed package, with an
     * ACTION_VIEW fallback. When every attempt in a branch throws, a "no app found" message is
     * shown instead.
     */
    private void shareImage(final String picPath,final String shareMode,final Uri picUri){
        // Takes the text after the last dot as the MIME subtype, keeping its case: "/x/pic.JPG"
        // gives ".JPG", then "JPG", so "image/JPG". The path must contain a dot, or substring(-1)
        // throws.
        final String picExtension=picPath.substring(picPath.lastIndexOf(".")).replace(".","");
        Logger.debug(logTag,"picUri extension : "+picExtension);
        if(shareMode!=null && shareMode.length()!=0 && shareMode.equalsIgnoreCase("set_wallpaper")){
            try{
                // ACTION_ATTACH_DATA offers the image to apps that can take it as data, such as a
                // wallpaper setter.
                final Intent attachmentIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                attachmentIntent.addCategory(Intent.CATEGORY_DEFAULT);
                attachmentIntent.setDataAndType(picUri, "image/"+picExtension);
                attachmentIntent.putExtra("mimeType", "image/"+picExtension);
                attachmentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                attachmentIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // startActivityForResult throws when no activity matches, which is what moves
                // control to the fallback below.
                startActivityForResult(attachmentIntent, AppConstants.SHARE_REQUEST_CODE);
            }
            catch(Exception e){
                e.printStackTrace();
                try{
                    // Fallback: a plain ACTION_VIEW of the same image, with the same grants and
                    // request code.
                    final Intent attachmentIntent = new Intent();
                    attachmentIntent.setAction(Intent.ACTION_VIEW);
                    attachmentIntent.setDataAndType(picUri, "image/"+picExtension);
                    attachmentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    attachmentIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(attachmentIntent, AppConstants.SHARE_REQUEST_CODE);
                }
                catch(Exception e1){
                    e1.printStackTrace();
                    dialogHelper.showMessage(getActivity(),getString(R.string.no_app_found));
                }
            }
        }
        else {
            try {
                // A null mode skips the clipboard, and "com.whatsapp" (any case) skips it too.
                // Every other mode copies the share caption, including the empty string and
                // Facebook packages. For example, "" copies the caption and then falls through to
                // the unrestricted branch at the end.
                if(shareMode!=null && !shareMode.equalsIgnoreCase("com.whatsapp") ){
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getActivity().getString(R.string.app_name), NavigationUtils.getShareText(getActivity()));
                    clipboard.setPrimaryClip(clip);
                    dialogHelper.showMessage(getActivity(), getString(R.string.msg_caption_copied));
                }
            }
            catch(Exception e){
                // A clipboard failure is only logged; the share below still runs.
                Logger.error(e);
            }
            // Any package beginning with "com.facebook" is sent the image alone, as a one-item
            // EXTRA_STREAM list with no caption text.
            if(shareMode!=null && shareMode.length()!=0 && shareMode.startsWith("com.facebook")){

                try {
                    ArrayList<Uri> images = new ArrayList<>();
                    images.add(picUri);
                    final Intent intent = new Intent().setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
                    intent.setType("image/"+picExtension);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Restricting to the package makes the start fail when that app is not
                    // installed, which leads to the message in the catch.
                    intent.setPackage(shareMode);
                    startActivityForResult(intent, AppConstants.SHARE_REQUEST_CODE);
                }
                catch(Exception e){
                    e.printStackTrace();
                    dialogHelper.showMessage(getActivity(),getString(R.string.no_app_found));
                }
            }
            else if(shareMode!=null && shareMode.length()!=0){

                try {
                    final Intent waIntent = new Intent(Intent.ACTION_SEND);
                    waIntent.putExtra(Intent.EXTRA_STREAM, picUri);
                    waIntent.putExtra(Intent.EXTRA_TEXT, NavigationUtils.getShareText(getActivity()));
                    waIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    waIntent.setType("image/"+picExtension);
                    waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    waIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    waIntent.setPackage(shareMode);
                    startActivityForResult(waIntent, AppConstants.SHARE_REQUEST_CODE);
                }
                catch(Exception e1){
                    e1.printStackTrace();
                    dialogHelper.showMessage(getActivity(),getString(R.string.no_app_found));
                }
            }
            else{
                // No package is set here, so any app that accepts ACTION_SEND for this image type
                // may handle it.
                try{
                    final Intent other_intent = new Intent(Intent.ACTION_SEND);
                    other_intent.putExtra(Intent.EXTRA_STREAM, picUri);
                    other_intent.putExtra(Intent.EXTRA_TEXT, NavigationUtils.getShareText(getActivity()));
                    other_intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    other_intent.setType("image/"+picExtension);
                    other_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    other_intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(other_intent, AppConstants.SHARE_REQUEST_CODE);
                }
                catch(Exception e){
                    e.printStackTrace();
                    try{

                        final Intent attachmentIntent = new Intent();
                        attachmentIntent.setAction(Intent.ACTION_VIEW);
                        attachmentIntent.setDataAndType(picUri, "image/"+picExtension);
                        attachmentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        attachmentIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(attachmentIntent, AppConstants.SHARE_REQUEST_CODE);
                    }
                    catch(Exception e1){
                        e1.printStackTrace();
                        dialogHelper.showMessage(getActivity(),getString(R.string.no_app_found));
                    }
                }
            }
        }
    }

    /**
     * Called from the media scanner callback. picUri is the media-store Uri the scan returned, and
     * it is null when the scan produced none. In that case a Uri is built from the file instead.
     */
    private void prepareShareUri(final File imageFile,final String shareMode,final String picPath,Uri picUri){
        if(picUri==null) {
            if (Build.VERSION.SDK_INT >= 24) {
                picUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", imageFile);
            } else {
                picUri = Uri.fromFile(imageFile);
            }
        }
        Logger.debug(logTag,"picUri : "+picUri);
        Logger.debug(logTag,"picPath : "+picPath);
        // The lambda needs an effectively final copy because the parameter may have been
        // reassigned above.
        final Uri finalPicUri=picUri;
        // The scanner callback may run off the main thread, so starting activities and showing
        // dialogs is moved onto the UI thread.
        runOnUiThread(()->shareImage(picPath,shareMode,finalPicUri));
    }

    /**
     * Wraps the image data string under the "image_data" argument key, then swaps in a detail
     * fragment on the back stack.
     */
    private void addImageFragment(String image_data){
        Logger.debug(logTag,"image_data:"+image_data);
        final Fragment imageDetailFragment = new IdeasDetailFragment();
        final Bundle   args=new Bundle();
        args.putString("image_data",image_data);
        imageDetailFragment.setArguments(args);
        replaceFragment(imageDetailFragment,IdeasDetailFragment.getFragmentName());
    }

    /**
     * Passes both ids as arguments. onCreate calls the same pattern with one id for both, e.g.
     * category "7" gives parent_id "7" and category_id "7".
     */
    private void addCategoryFragment(String parent_id,String category_id){
        final Fragment baseFragment=new IdeasListFragment();
        final Bundle   args=new Bundle();
        args.putString("parent_id",parent_id);
        args.putString("category_id",category_id);
        baseFragment.setArguments(args);
        replaceFragment(baseFragment,IdeasListFragment.getFragmentTag());
    }

    /**
     * Does nothing, with no message, when the path is not an existing regular file. Any exception,
     * for example from a path without a dot, shows the load-failure message.
     */
    private void scanImageFile(final String picPath,final String shareMode){
        try
        {
            final File imageFile=new File(picPath);
            if(imageFile.isFile() && imageFile.exists()) {
                //Following method is used to add an image to the system gallery, so that the added image will be shown in the gallery application of the operating system.
                final String picExtension=picPath.substring(picPath.lastIndexOf(".")).replace(".","");
                // Same extension rule as shareImage: "a/b.png" gives "image/png".
                final String mineType="image/"+picExtension;
                Logger.debug(logTag,"picUri mineType : "+mineType);
                // The scan completion callback chains into prepareShareUri with the scanner's path
                // and Uri, so sharing always waits for the scan.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imageFile.getAbsolutePath()}, new String[]{mineType}, (path, uri)-> prepareShareUri(imageFile,shareMode,path,uri));
            }
        }
        catch (Exception e){
            Logger.error(e);
            dialogHelper.showMessage(getActivity(),getString(R.string.msg_fail_to_load_image));
        }
    }

    /**
     * Replaces whatever is in fragment_container and records the change on the back stack under
     * the tag, so Back restores the previous fragment. The four animations are enter, exit,
     * pop-enter and pop-exit. If commit throws, for example after state is saved, the swap is
     * dropped and only printed.
     */
    public void replaceFragment(final Fragment fragment,final String tag){
        try{
            final androidx.fragment.app.FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_in_left_rev,R.anim.slide_out_right_rev);
            transaction.replace(R.id.fragment_container, fragment, tag);
            transaction.addToBackStack(tag);
            transaction.commit();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Hands the detail-fragment swap to the inherited runAction, not performing it directly.
     */
    public void openImage(final String image_data){
        runAction(()->addImageFragment(image_data),1);
    }

    public void openCategory(final String parent_id,final String category_id){
        runAction(()->addCategoryFragment(parent_id,category_id),1);
    }

    /**
     * Offline, only an alert is shown. Online, the scan, Uri and share chain starts through
     * runAction.
     */
    public void shareImageIfOnline(final String picPath,final String shareMode){
        if(!AppUtils.isNetworkAvailable(getActivity())){
            dialogHelper.showAlert(getActivity(),getString(R.string.title_connection),getString(R.string.msg_connection_not_available),false);
        }
        else{
            runAction(()->scanImageFile(picPath,shareMode),0);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from any share, view or wallpaper intent calls setProgressVisible(false), the
        // counterpart of setProgressVisible(true) in onCreate.
        if (requestCode == AppConstants.SHARE_REQUEST_CODE) {
            setProgressVisible(false);
        }
    }

    @Override
    public void onBackPressed(){
        // The first call pops the top fragment. Because even the first fragment is on the back
        // stack, one entry (count 1) drops to 0, and the second call finishes the activity rather
        // than showing an empty container. With two entries the count becomes 1 and the activity
        // stays.
        super.onBackPressed();
        if(getSupportFragmentManager().getBackStackEntryCount()==0){
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        // The layout must contain fragment_container, which every replaceFragment call targets.
        setContentView(R.layout.activity_ideas);
        // Show the Up button in the action bar.
        initBaseViews(this);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle(R.string.title_dashboard);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        if (savedInstanceState != null) {
            // Remove all the stack entries.
            getSupportFragmentManager().popBackStack();
            // Remove the old fragment
            final Fragment oldFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if(oldFragment!=null){
                final androidx.fragment.app.FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
                transaction.remove(oldFragment);
                transaction.commit();
            }
        }
        // An empty or missing preference skips parsing entirely and opens the list without
        // arguments.
        if(AppUtils.getPrefString(getActivity(),"meta_data","").length()!=0){
            final String metadataResult = AppUtils.getPrefString(getActivity(),"meta_data","");
            final Type resultType=new TypeToken<MetaDataCategory>() {
            }.getType();
            final MetaDataCategory metaDataResult=new Gson().fromJson(metadataResult, resultType);
            // A parse that yields null, a null category list or an empty list all fall to the
            // plain list fragment below.
            if(metaDataResult!=null && metaDataResult.ideas_categoryDatas!=null && !metaDataResult.ideas_categoryDatas.isEmpty()){
                if(metaDataResult.ideas_categoryDatas.size()==1){
                    final Fragment baseFragment=new IdeasListFragment();
                    final Bundle   args=new Bundle();
                    args.putString("category_id",metaDataResult.ideas_categoryDatas.get(0).category_id);
                    args.putString("parent_id",metaDataResult.ideas_categoryDatas.get(0).category_id);
                    baseFragment.setArguments(args);
                    replaceFragment(baseFragment,IdeasListFragment.getFragmentTag());
                }
                else{
                    replaceFragment(new IdeasMainCategoryFragment(), IdeasMainCategoryFragment.getFragmentName());
                }
            }
            else{
                replaceFragment(new IdeasListFragment(), IdeasListFragment.getFragmentTag());
            }
        }
        else{
            replaceFragment(new IdeasListFragment(), IdeasListFragment.getFragmentTag());
        }
        loadAds(true);
        // Progress stays visible until onActivityResult sees SHARE_REQUEST_CODE.
        setProgressVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The Up button behaves like Back, and the item is still passed to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
