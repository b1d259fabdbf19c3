// Sandbox game: pick an element and tap the board to place it. Elements 3 and 4 are locked until
// a rewarded video has been watched. Talks to the app through window.androidObj.
var ELEMENTS = [
  {name: "沙", color: "#E0B84F"},
  {name: "水", color: "#3C8DDE"},
  {name: "石", color: "#8A8F98"},
  {name: "火", color: "#E5533C"},
  {name: "草", color: "#4CAF50"}
];
var SIZE = 16;
var state = {grid: [], unlocked: [true, true, true, false, false], selected: 0};
var paused = false;

function bridge() { return window.androidObj; }

function log(text) {
  var el = document.getElementById("log");
  if (el) { el.textContent = text; }
}

function resetGrid() {
  state.grid = [];
  for (var i = 0; i < SIZE * SIZE; i++) { state.grid.push(-1); }
}

function render() {
  var canvas = document.getElementById("board");
  var ctx = canvas.getContext("2d");
  var cell = canvas.width / SIZE;
  ctx.fillStyle = "#263238";
  ctx.fillRect(0, 0, canvas.width, canvas.height);
  for (var i = 0; i < state.grid.length; i++) {
    if (state.grid[i] >= 0) {
      ctx.fillStyle = ELEMENTS[state.grid[i]].color;
      ctx.fillRect((i % SIZE) * cell, Math.floor(i / SIZE) * cell, cell, cell);
    }
  }
  var bar = document.getElementById("elements");
  bar.innerHTML = "";
  ELEMENTS.forEach(function (e, idx) {
    var b = document.createElement("button");
    b.textContent = state.unlocked[idx] ? e.name : e.name + "🔒";
    b.style.background = idx === state.selected ? e.color : "#ECEFF1";
    b.onclick = function () { pick(idx); };
    bar.appendChild(b);
  });
  document.getElementById("status").textContent = paused ? "已暂停" : "";
}

function pick(idx) {
  if (state.unlocked[idx]) {
    state.selected = idx;
    render();
  } else if (bridge()) {
    bridge().playUnLockElemInterAd(String(idx));
  }
}

function place(evt) {
  if (paused) { return; }
  var canvas = document.getElementById("board");
  var rect = canvas.getBoundingClientRect();
  var x = Math.floor((evt.clientX - rect.left) / rect.width * SIZE);
  var y = Math.floor((evt.clientY - rect.top) / rect.height * SIZE);
  if (x >= 0 && x < SIZE && y >= 0 && y < SIZE) {
    state.grid[y * SIZE + x] = state.selected;
    render();
  }
}

// ---- called by the app ----
function androidToJS_ResumeGame() { paused = false; render(); }

function androidToJS_StopGame() { paused = true; render(); }

function androidToJS_GetSaveGameData() {
  if (bridge()) { bridge().sendSaveGameData(JSON.stringify(state)); }
}

function androidToJS_LoadGameData(data) {
  try {
    state = JSON.parse(data);
    log("读档完成");
  } catch (e) {
    log("读档失败: " + e);
  }
  render();
}

// Returns the board as Base64 PNG text (the evaluateJavascript result is that text JSON-quoted).
function androidToJS_GetPreviewPicData() {
  return document.getElementById("board").toDataURL("image/png").split(",")[1];
}

function a2j_playUnLockElemInterAdEnd(idx) {
  state.unlocked[idx] = true;
  state.selected = idx;
  log("已解锁: " + ELEMENTS[idx].name);
  render();
}

window.onload = function () {
  resetGrid();
  document.getElementById("board").onclick = place;
  document.getElementById("btn_save").onclick = function () { if (bridge()) { bridge().showSaveDialog(); } };
  document.getElementById("btn_load").onclick = function () { if (bridge()) { bridge().showLoadFileDialog(); } };
  document.getElementById("btn_help").onclick = function () { if (bridge()) { bridge().showHelp(); } };
  document.getElementById("btn_clear").onclick = function () { resetGrid(); render(); };
  render();
};
