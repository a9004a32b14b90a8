/*
 * Collects the resource IDs used by the face verification screen in nested classes shaped like a
 * generated R class. The id, layout and raw values are fixed numbers that must equal what the
 * resource build assigns. The anim entry and the styleable arrays are read from R when the class
 * loads. The styleable index constants give positions inside those arrays, used when reading the
 * attributes of the custom views.
 */
package com.zenlenix.MSLiveVerify;

/**
 * Fixed resource IDs for the layout, views, raw files and animation of the face verification screen,
 * grouped like a generated R class.
 */
public final class ResourceIds {

    /**
     * aapt puts attr first (type 0x01), so anim and attr ids such as 0x7f01... and 0x7f04... cannot
     * be pinned; those are taken from R. The others are pinned in public.xml.
     */
    public static final class anim {
        public static final int timeout_rotate = R.anim.timeout_rotate;
    }

    /**
     * These literals are right only while the resource build keeps assigning the same numbers; if
     * one moves, a lookup finds another view or none.
     */
    public static final class id {
        public static final int back = 2131296309;
        public static final int bestSize = 2131296327;
        public static final int circle = 2131296379;
        public static final int face_center_dot = 2131296451;
        public static final int face_iv_timeout = 2131296452;
        public static final int face_iv_warn = 2131296453;
        public static final int face_ll_detection_step_timeout = 2131296454;
        public static final int face_rl_root = 2131296455;
        public static final int face_tv_camera = 2131296456;
        public static final int face_tv_close = 2131296457;
        public static final int face_tv_detection_step_timeout = 2131296458;
        public static final int face_tv_prompt = 2131296459;
        public static final int face_tv_step = 2131296460;
        public static final int fitXY = 2131296466;
        public static final int front = 2131296476;
        public static final int horizontal = 2131296508;
        public static final int vertical = 2131296980;
    }

    public static final class layout {
        public static final int common_face_verify = 2131427383;
    }

    public static final class raw {
        public static final int meg_live_model = 2131623938;
        public static final int meglive_eye_blink = 2131623939;
        public static final int meglive_failed = 2131623940;
        public static final int meglive_mouth_open = 2131623941;
        public static final int meglive_pitch_down = 2131623942;
        public static final int meglive_success = 2131623943;
        public static final int meglive_well_done = 2131623944;
        public static final int meglive_yaw = 2131623945;
    }

    public static final class styleable {
        public static final int[] AutoRatioImageView;
        /**
         * Indexes into the AutoRatioImageView array: prefer is entry 0 and ratio is entry 1, so
         * they must follow the attribute order in that array.
         */
        public static final int AutoRatioImageView_prefer = 0;
        public static final int AutoRatioImageView_ratio = 1;

        /**
         * Left without an initializer and assigned once in the static block below, which Java
         * allows for a static final field.
         */
        public static final int[] CameraTextureView;
        public static final int CameraTextureView_cameraId;
        public static final int CameraTextureView_orientation;
        public static final int CameraTextureView_scaleType;

        public static final int[] HollowMask;
        public static final int HollowMask_hollowShape;
        public static final int HollowMask_hollowWidth;
        public static final int HollowMask_mask;

        static {
            CameraTextureView_cameraId = 0;
            CameraTextureView_orientation = 1;
            CameraTextureView_scaleType = 2;
            HollowMask_hollowShape = 0;
            HollowMask_hollowWidth = 1;
            HollowMask_mask = 2;
            AutoRatioImageView = R.styleable.AutoRatioImageView;
            CameraTextureView = R.styleable.CameraTextureView;
            HollowMask = R.styleable.HollowMask;
        }
    }
}
