// The guide page's side of the bridge: the button asks the app to install the locker, and on load
// the page asks for the locker's state, which the app answers with onGetVer('1') when the
// installed locker is outdated, else onGetVer('0').
function onGetVer(state) {
    var button = document.getElementById('btn');
    button.textContent = state == '1' ? button.dataset.update : button.dataset.install;
}

window.onload = function () {
    document.getElementById('btn').onclick = function () {
        location.href = 'jsbridge://installCMLocker';
    };
    location.href = 'jsbridge://getVer';
};
