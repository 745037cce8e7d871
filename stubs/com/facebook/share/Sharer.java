/*
 * Stand-in for the Facebook SDK's Sharer: its Result is what the share screen hands back.
 */
package com.facebook.share;

import org.json.JSONObject;

import java.util.Collections;

public interface Sharer {

  /**
   * No getPostId here, unlike the SDK's Result.
   */
  class Result {
    private final String postId;

    public Result(String postId) {
      this.postId = postId;
    }

    /** {"post_id": the id of the post, null when the screen gave none}. */
    @Override
    public String toString() {
      return new JSONObject(Collections.singletonMap("post_id", postId)).toString();
    }
  }
}
