/*
 * Stand-in for the Facebook SDK's GameRequestContent: the message, suggested recipients, filter,
 * action and data of a game request.
 */
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {

  /**
   * Only APP_USERS here; the SDK's Filters has more values, such as APP_NON_USERS.
   */
  public enum Filters {
    APP_USERS
  }

  /**
   * Only ASKFOR here; the SDK's ActionType also has SEND and TURN.
   */
  public enum ActionType {
    ASKFOR
  }

  private final String message;
  private final List<String> recipients;
  private final Filters filters;
  private final ActionType actionType;
  private final String data;

  private GameRequestContent(Builder builder) {
    message = builder.message;
    recipients = builder.recipients;
    filters = builder.filters;
    actionType = builder.actionType;
    data = builder.data;
  }

  public String getMessage() {
    return message;
  }

  public List<String> getRecipients() {
    return recipients;
  }

  public Filters getFilters() {
    return filters;
  }

  public ActionType getActionType() {
    return actionType;
  }

  public String getData() {
    return data;
  }

  public static final class Builder {
    private String message;
    private List<String> recipients;
    private Filters filters;
    private ActionType actionType;
    private String data;

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    public Builder setRecipients(List<String> recipients) {
      this.recipients = recipients;
      return this;
    }

    public Builder setFilters(Filters filters) {
      this.filters = filters;
      return this;
    }

    public Builder setActionType(ActionType actionType) {
      this.actionType = actionType;
      return this;
    }

    public Builder setData(String data) {
      this.data = data;
      return this;
    }

    public GameRequestContent build() {
      return new GameRequestContent(this);
    }
  }
}
