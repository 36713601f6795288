/*
 * Holds the data for a volunteer index screen. Each fetch method runs a service request inside
 * launchResult, posts the response's curPageData to a private MutableLiveData that is exposed
 * read-only, and sends failures to handleFailure. checkRegister emits the caller's type string
 * only when the check succeeds, so an observer of register knows which action to continue. The
 * fetches share no state and can be called in any order.
 */
package com.welberel.hlj.cloud.user.view.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.user.api.IndexVolunteerService
import com.welberel.hlj.cloud.user.domain.ItemVolunteerBean
import com.welberel.hlj.cloud.user.domain.VolunteerActivityBean

class IndexVolunteerViewModel() : BaseViewModel() {

    private val service = IndexVolunteerService

    private val _personal = MutableLiveData<List<ItemVolunteerBean>>()
    val personal: LiveData<List<ItemVolunteerBean>> = _personal

    private val _team = MutableLiveData<List<ItemVolunteerBean>>()
    val team: LiveData<List<ItemVolunteerBean>> = _team

    private val _activity = MutableLiveData<List<VolunteerActivityBean>>()
    val activity: LiveData<List<VolunteerActivityBean>> = _activity

    private val _register = MutableLiveData<Any>()
    /**
     * Only checkRegister posts to _register, and it posts a String, so the cast view gives
     * observers strings.
     */
    val register: LiveData<String> = _register as LiveData<String>


    fun isLogin(): Boolean = UserManger.isLogin()

    fun checkRegister(type: String) {
        launchResult {
            // postValue can be called from any thread. If two checks succeed before delivery,
            // observers see only the later type.
            service.checkRegister().fold(
                onSuccess = {
                    _register.postValue(type)
                },
                onFailure = ::handleFailure
            )
        }
    }

    fun saveLog(pageType: String, channelCode: String) {
        launchResult {
            // The result is not inspected, so a failed log write reaches no observer.
            service.saveAccessPageLog(pageType, channelCode, "")
        }
    }

    fun fetchPersonal() {
        launchResult {
            // The team fetch uses the same fixed arguments, 1 and 4.
            service.queryVolunteers(1, 4).fold(
                onSuccess = { _personal.postValue(it.curPageData) },
                onFailure = ::handleFailure
            )
        }
    }

    fun fetchTeam() {
        launchResult {
            service.queryTeam(1, 4).fold(
                onSuccess = { _team.postValue(it.curPageData) },
                onFailure = ::handleFailure
            )
        }
    }

    fun fetchActivity() {
        launchResult {
            service.queryActivity().fold(
                onSuccess = { _activity.postValue(it.curPageData) },
                onFailure = ::handleFailure
            )
        }
    }

}
