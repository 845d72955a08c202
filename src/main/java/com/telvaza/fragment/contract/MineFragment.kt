package com.telvaza.fragment.contract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.net.api.ResponseObserver
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.base2.BaseFragment
import com.cyvadex.bida.bean.UserInfoRet
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.HomePageActivity
import com.cyvadex.bida.ui.activity.HtmlInvitationActivity
import com.cyvadex.bida.ui.activity.InvitationActivity
import com.cyvadex.bida.ui.activity.MyWalletActivity
import com.cyvadex.bida.ui.activity.RechargeActivity
import com.cyvadex.bida.ui.activity.SetActivity
import com.cyvadex.bida.ui.activity.TargetProgressActivity
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.ImageLoader
import com.cyvadex.bida.util.TrackEvent
import com.cyvadex.bida.view.setNoDoubleClickListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The "我的" tab: the signed-in user's card (avatar, name, intro, punch days, news and likes) and
 * the ways into their page, wallet, recharge, target progress, invitations and settings. The card
 * shows what UserInfoModel holds and refreshes it from user-info each time the tab shows.
 */
class MineFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        rl_mine_user.setNoDoubleClickListener {
            MobclickAgent.onEvent(context, TrackEvent.click_mine_homepage_icon.eventName)
            HomePageActivity.start(requireContext())
        }
        rl_mine_wallet.setNoDoubleClickListener {
            MobclickAgent.onEvent(context, TrackEvent.click_mine_wallet_icon.eventName)
            MyWalletActivity.launch(requireContext())
        }
        rl_mine_recharge.setNoDoubleClickListener {
            ActivityJumper.startActivity(requireContext(), RechargeActivity::class.java, false, null)
        }
        rl_mine_progress.setNoDoubleClickListener {
            MobclickAgent.onEvent(context, TrackEvent.click_mine_progress_btn.eventName)
            TargetProgressActivity.launch(requireContext())
        }
        rl_mine_invite.setNoDoubleClickListener {
            // The invitation page shows the user's own code to copy and share.
            val bundle = Bundle()
            bundle.putString("inviteCode", UserInfoModel.getUid())
            ActivityJumper.startActivity(requireContext(), HtmlInvitationActivity::class.java, false, bundle)
        }
        rl_mine_invite_code.setNoDoubleClickListener {
            ActivityJumper.startActivity(requireContext(), InvitationActivity::class.java, false, null)
        }
        rl_mine_set.setNoDoubleClickListener {
            MobclickAgent.onEvent(context, TrackEvent.click_mine_set_btn.eventName)
            SetActivity.start(requireContext())
        }
        bindUser()
    }

    override fun onResume() {
        super.onResume()
        loadUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        if (event == CmdEvent.UPDATE_USERINFO) {
            bindUser()
        }
    }

    private fun loadUserInfo() {
        ApiClient.request(App.api.getUserInfo(), object : ResponseObserver<UserInfoRet>(this, false, false) {
            override fun onNext(t: Response<UserInfoRet>) {
                super.onNext(t)
                if (t.code == 200 && t.data != null) {
                    // The user is under user_info on sign-in and under data elsewhere; saving it
                    // posts UPDATE_USERINFO, which binds the card again.
                    UserInfoModel.saveUserInfo(t.data.user_info ?: t.data.data, true)
                }
            }
        }, 0L)
    }

    private fun bindUser() {
        view ?: return
        ImageLoader.getInstance().loadImage(requireContext(), iv_mine_avatar, UserInfoModel.getAvatar())
        tv_mine_nickname.text = UserInfoModel.getNickName()
        tv_mine_intro.text = UserInfoModel.getIntro()
        tv_mine_punch_day.text = UserInfoModel.getPunchDay()
        tv_mine_news.text = UserInfoModel.getNewsTotal()
        tv_mine_favour.text = UserInfoModel.getFavourTotal()
        tv_mine_balance.text = "￥${UserInfoModel.getBalance()}"
    }
}
