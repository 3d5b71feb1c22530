package com.zalnolia.bankps_bj;

/**
 * Background task that fetches the current page from the server, then rebinds the detail view to
 * show the result as a channel.
 */
final class ServerRequestTask extends NetworkTask {
  final ChannelManager controller;
  /**
   * 登陆页面数据。
   */
  private final PoiEntry loginData;
  /**
   * 相应的页面视图。
   */
  private final BOCDetailView detailView;
  /**
   * 页面的基本视图类。
   */
  private final BaseView view;
  /**
   * 缓存的由服务器返回的字符串。
   */
  String response;
  /**
   * 缓存的当前任务的页面类型。
   */
  int pageType = 1;

  /**
   * 连接服务器执行交易。
   *
   * @param loginData2 - 页面数据。
   */
  ServerRequestTask(final ChannelManager controller, final BaseView view, final BOCDetailView view2,
      final PoiEntry loginData2) {
    super(0);
    this.controller = controller;
    this.view = view;
    detailView = view2;
    loginData = loginData2;
  }

  @Override
  public final void execute() {
    // The page type is cached here so that onPost can hand it on with the pending login data.
    pageType = controller.controller.poiRepository.channel.cache.initial;
    final String url = controller.controller.poiRepository.channel.getContent() + "&p=" + controller.controller.poiRepository.channel.cache.previous;
    response = controller.controller.connection.getString(url, this);
    // Only pages flagged as encrypted go through AppState.decrypt. Other pages are loaded as
    // received.
    if (controller.controller.poiRepository.channel.selected) {
      response = AppState.decrypt(response);
    }
    controller.controller.poiRepository.parsePois(controller.controller.poiRepository.channel, response);
  }

  @Override
  public final void onPost(final TaskQueue error) {
    controller.controller.poiRepository.responseData = response;
    controller.controller.currentView.lastCode = 0;
    controller.controller.getController(view).attach(controller.controller.poiRepository);
    if (!detailView.pendingChannelChange) {
      controller.controller.poiRepository.pendingPoi = loginData;
      controller.controller.poiRepository.level = pageType;
    }
    detailView.detailType = 1;
    detailView.pendingChannelChange = true;
    detailView.showChannel(null);
    AppUtils.runRefreshOnUi(detailView);

    super.onPost(error);
  }

  @Override
  public final void onCancelled(final TaskQueue error) {
    controller.controller.showErrorPage(detailView, getMessage(), true);
    super.onCancelled(error);
  }
}
