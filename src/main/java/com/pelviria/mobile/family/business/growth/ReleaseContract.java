package com.pelviria.mobile.family.business.growth;

import com.fendaria.edu.library.base.BaseView;

import java.util.List;

public final class ReleaseContract {

    public interface IReleaseView extends BaseView {
        void uploadOk();
    }

    public interface IReleasePresenter {
        void uploadImageFiles(String babyId, String descript, List<String> filePaths);
        void uploadAudioFiles(String babyId, List<String> filePaths, String audioPath);
        /**
         * A video upload carries its text and cover path; all three uploads report success through
         * uploadOk.
         */
        void uploadVideoFiles(String babyId, String descript, String videoPath, String coverPath);
    }

}
