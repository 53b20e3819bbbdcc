package com.bytedance.bdtracker

/**
 * Names of Android runtime permissions, grouped below by the dialog group they belong to.
 */
object Permissions {

    /**
     * Allows an application to read the user's calendar data.
     */
    val readCalendar = "android.permission.READ_CALENDAR"

    /**
     * Allows an application to write the user's calendar data.
     */
    val writeCalendar = "android.permission.WRITE_CALENDAR"

    /**
     * Required to be able to access the camera device.
     */
    val camera = "android.permission.CAMERA"

    /**
     * Allows an application to read the user's contacts data.
     */
    val readContacts = "android.permission.READ_CONTACTS"

    /**
     * Allows an application to write the user's contacts data.
     */
    val writeContacts = "android.permission.WRITE_CONTACTS"

    /**
     * Allows access to the list of accounts in the Accounts Service.
     */
    val getAccounts = "android.permission.GET_ACCOUNTS"

    /**
     * Access fine location sources, such as the Global Positioning System on the device, where available.
     */
    val accessFineLocation = "android.permission.ACCESS_FINE_LOCATION"

    /**
     * Access coarse location sources, such as the mobile network database, to determine an approximate device location, where available.
     */
    val accessCoarseLocation = "android.permission.ACCESS_COARSE_LOCATION"

    /**
     * Required to be able to access the microphone device.
     */
    val recordAudio = "android.permission.RECORD_AUDIO"

    /**
     * Allows read only access to phone state, including the phone number of the device, current cellular network information, the status of any ongoing calls, and a list of any PhoneAccounts registered on the device.
     * <strong>Note:</strong> Apps with this permission <b>cannot</b> make outgoing calls.
     */
    val readPhoneState = "android.permission.READ_PHONE_STATE"

    /**
     * Allows an application to initiate a phone call without going through the Dialer user interface for the user to confirm the call.
     */
    val callPhone = "android.permission.CALL_PHONE"

    /**
     * Allows an application to read the user's call log.
     */
    val readCallLog = "android.permission.READ_CALL_LOG"

    /**
     * Allows an application to write (but not read) the user's call log data.
     */
    val writeCallLog = "android.permission.WRITE_CALL_LOG"

    /**
     * Allows an application to add voicemails into the system.
     */
    val addVoicemail = "com.android.voicemail.permission.ADD_VOICEMAIL"

    /**
     * Allows an application to use SIP service.
     */
    val useSip = "android.permission.USE_SIP"

    /**
     * Allows an application to see the number being dialed during an outgoing call with the option to redirect the call to a different number or abort the call altogether.
     */
    val processOutgoingCalls = "android.permission.PROCESS_OUTGOING_CALLS"

    /**
     * Allows an application to access data from sensors that the user uses to measure what is happening inside their body, such as heart rate.
     */
    val bodySensors = "android.permission.BODY_SENSORS"

    /**
     * Allows an application to send SMS messages.
     */
    val sendSms = "android.permission.SEND_SMS"

    /**
     * Allows an application to receive SMS messages.
     */
    val receiveSms = "android.permission.RECEIVE_SMS"

    /**
     * Allows an application to read SMS messages.
     */
    val readSms = "android.permission.READ_SMS"

    /**
     * Allows an application to monitor incoming WAP push messages.
     */
    val receiveWapPush = "android.permission.RECEIVE_WAP_PUSH"

    /**
     * Allows an application to monitor incoming MMS messages.
     */
    val receiveMms = "android.permission.RECEIVE_MMS"

    /**
     * Allows an application to read from external storage.
     */
    val readExternalStorage = "android.permission.READ_EXTERNAL_STORAGE"

    /**
     * Allows an application to write to external storage.
     */
    val writeExternalStorage = "android.permission.WRITE_EXTERNAL_STORAGE"

    /**
     * Groups hold the constants above, so a permission renamed there is renamed here too; each
     * array lists every permission of that group.
     */
    object PermissionGroups {
        val CALENDAR = arrayOf(readCalendar, writeCalendar)
        val CAMERA = arrayOf(camera)
        val CONTACTS = arrayOf(readContacts, writeContacts, getAccounts)
        val LOCATION = arrayOf(accessFineLocation, accessCoarseLocation)
        val MICROPHONE = arrayOf(recordAudio)
        /**
         * The phone group also holds the voicemail permission, whose name lies outside the
         * android.permission namespace.
         */
        val PHONE = arrayOf(readPhoneState, callPhone, readCallLog, writeCallLog, addVoicemail, useSip, processOutgoingCalls)
        val SENSORS = arrayOf(bodySensors)
        /**
         * SMS and MMS receive permissions share the SMS group, as WAP push does.
         */
        val SMS = arrayOf(sendSms, receiveSms, readSms, receiveWapPush, receiveMms)
        /**
         * Both storage permissions are requested together as one group.
         */
        val STORAGE = arrayOf(readExternalStorage, writeExternalStorage)
    }
}
