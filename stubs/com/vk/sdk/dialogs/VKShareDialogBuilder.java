/*
 * Stand-in for the VK Android SDK's VKShareDialogBuilder and its share dialog: a plain dialog
 * fragment showing the text, the link, the uploaded photos and the images it was given, with the
 * buttons "Send" and "Cancel". VK can't be reached here, so Send posts to the signed-in user's
 * wall as the stand-in keeps it (a new post id each time, written to the Android log) and reports
 * that id; without a valid token it reports VK's API error. Cancel or back reports a cancel.
 */
package com.vk.sdk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialogBuilder {

  public interface VKShareDialogListener {
    void onVkShareComplete(int postId);

    void onVkShareCancel();

    void onVkShareError(VKError error);
  }

  private static int lastPostId;

  private String text;
  private String link;
  private String linkDescription;
  private VKPhotoArray uploadedPhotos;
  private VKUploadImage[] images;
  private VKShareDialogListener listener;

  public VKShareDialogBuilder setText(String text) {
    this.text = text;
    return this;
  }

  public VKShareDialogBuilder setAttachmentLink(String link, String linkDescription) {
    this.link = link;
    this.linkDescription = linkDescription;
    return this;
  }

  public VKShareDialogBuilder setUploadedPhotos(VKPhotoArray uploadedPhotos) {
    this.uploadedPhotos = uploadedPhotos;
    return this;
  }

  public VKShareDialogBuilder setAttachmentImages(VKUploadImage[] images) {
    this.images = images;
    return this;
  }

  public VKShareDialogBuilder setShareDialogListener(VKShareDialogListener listener) {
    this.listener = listener;
    return this;
  }

  public void show(FragmentManager manager, String tag) {
    ShareDialog dialog = new ShareDialog();
    dialog.builder = this;
    dialog.show(manager, tag);
  }

  /**
   * This stub sends nothing and uploads no image; VK's dialog uploads the attached images and then
   * posts them with the text and link through wall.post.
   */
  private void send() {
    VKAccessToken token = VKAccessToken.currentToken();
    if (token == null || token.isExpired()) {
      listener.onVkShareError(VKError.authorizationFailed(new VKRequest("wall.post")));
      return;
    }
    // This stub counts post ids from 1 per process; VK reports the id of the actual wall post.
    int postId = ++lastPostId;
    Log.i("VKShareDialog", "wall post " + token.userId + "_" + postId + ": text " + text + ", link " + link
        + ", photos " + (uploadedPhotos == null ? 0 : uploadedPhotos.size()) + ", images " + (images == null ? 0 : images.length));
    listener.onVkShareComplete(postId);
  }

  public static class ShareDialog extends DialogFragment {
    private VKShareDialogBuilder builder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      LinearLayout content = new LinearLayout(getActivity());
      content.setOrientation(LinearLayout.VERTICAL);
      for (String line : new String[] { builder.text, builder.linkDescription, builder.link }) {
        if (line != null) {
          // This stub shows the text as a plain label the user can't change; VK's share dialog has
          // an editable field for the message.
          TextView view = new TextView(getActivity());
          view.setText(line);
          content.addView(view);
        }
      }
      if (builder.uploadedPhotos != null) {
        for (VKApiPhoto photo : builder.uploadedPhotos) {
          TextView view = new TextView(getActivity());
          view.setText("photo" + photo.id);
          content.addView(view);
        }
      }
      if (builder.images != null) {
        for (VKUploadImage image : builder.images) {
          ImageView view = new ImageView(getActivity());
          view.setImageBitmap(image.image);
          content.addView(view);
        }
      }
      return new AlertDialog.Builder(getActivity())
          .setView(content)
          .setPositiveButton("Send", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              builder.send();
            }
          })
          .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              builder.listener.onVkShareCancel();
            }
          })
          .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      builder.listener.onVkShareCancel();
    }
  }
}
