// MRAID for ads shown by the SDK: the SDK feeds window.mraidbridge; the ad's calls leave as
// mraid://command?params navigations.
(function () {
  var state = 'loading', placementType = 'inline', viewable = false, supported = {};
  var screenSize = {width: 0, height: 0};
  var currentPosition = {x: 0, y: 0, width: 0, height: 0}, defaultPosition = currentPosition;
  var orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};
  var resizeProperties = {};
  var listeners = {};

  function fire(event, args) {
    (listeners[event] || []).slice().forEach(function (listener) { listener.apply(null, args); });
  }

  function call(command, params) {
    var query = Object.keys(params || {}).filter(function (key) { return params[key] != null; })
      .map(function (key) { return encodeURIComponent(key) + '=' + encodeURIComponent(params[key]); });
    window.location.href = 'mraid://' + command + (query.length ? '?' + query.join('&') : '');
  }

  function copy(value) { return JSON.parse(JSON.stringify(value)); }

  window.mraid = {
    getVersion: function () { return '3.0'; },
    addEventListener: function (event, listener) {
      (listeners[event] = listeners[event] || []).push(listener);
    },
    removeEventListener: function (event, listener) {
      listeners[event] = listener ? (listeners[event] || []).filter(function (l) { return l !== listener; }) : [];
    },
    getState: function () { return state; },
    getPlacementType: function () { return placementType; },
    isViewable: function () { return viewable; },
    supports: function (feature) { return supported[feature] === true; },
    getScreenSize: function () { return copy(screenSize); },
    getMaxSize: function () { return copy(screenSize); },
    getCurrentPosition: function () { return copy(currentPosition); },
    getDefaultPosition: function () { return copy(defaultPosition); },
    getResizeProperties: function () { return copy(resizeProperties); },
    setResizeProperties: function (properties) { resizeProperties = copy(properties); },
    getOrientationProperties: function () { return copy(orientationProperties); },
    setOrientationProperties: function (properties) {
      orientationProperties = copy(properties);
      call('setOrientationProperties', orientationProperties);
    },
    open: function (url) { call('open', {url: url}); },
    close: function () { call('close'); },
    expand: function (url) { call('expand', {url: url}); },
    resize: function () { call('resize', resizeProperties); },
    playVideo: function (uri) { call('playVideo', {uri: uri}); }
  };

  window.mraidbridge = {
    setSupports: function (features) { supported = features; },
    setPlacementType: function (type) { placementType = type; },
    setIsViewable: function (isViewable) {
      if (viewable === isViewable) return;
      viewable = isViewable;
      fire('viewableChange', [viewable]);
    },
    setScreenMetrics: function (screen, current, defaults) {
      var resized = current.width !== currentPosition.width || current.height !== currentPosition.height;
      screenSize = screen;
      currentPosition = current;
      defaultPosition = defaults;
      if (resized) fire('sizeChange', [current.width, current.height]);
    },
    setState: function (newState) {
      if (state === newState) return;
      state = newState;
      fire('stateChange', [state]);
    },
    notifyReady: function () { fire('ready', []); },
    notifyError: function (message, action) { fire('error', [message, action]); }
  };
})();
