package com.milelio.app;

public final class R {
    private R() {}

    public static final class color {
        public static int board_background = 2131034146;
        public static int black = 2131034145;
        public static int white = 2131034912;
        public static int screen_background = 2131034894;
        public static int surface = 2131034899;
        public static int text_primary = 2131034908;
        public static int text_secondary = 2131034909;
        public static int purple_200 = 2131034889;
        public static int purple_500 = 2131034890;
        public static int purple_700 = 2131034891;
        public static int teal_200 = 2131034906;
        public static int teal_700 = 2131034907;
        public static int ic_launcher_background = 2131034224;
        private color() {}
    }

    public static final class string {
        public static int app_id = 2131689506;
        public static int app_name = 2131689507;
        public static int restart = 2131689664;
        public static int board_description = 2131689509;
        public static int achievement_first_win = 2131689501;
        public static int achievement_win_10 = 2131689504;
        public static int achievement_beat_hard = 2131689499;
        public static int achievement_perfect_game = 2131689503;
        public static int achievement_comeback = 2131689500;
        public static int achievement_master = 2131689502;
        public static int leaderboard_win_streak = 2131689558;
        public static int leaderboard_total_wins = 2131689557;
        private string() {}
    }

    public static final class style {
        public static int Theme_Gomoku = 2131755560;
        private style() {}
    }

    public static final class id {
        public static int boardView = 2131230821;
        public static int titleText = 2131231228;
        public static int modeText = 2131231020;
        public static int turnText = 2131231245;
        public static int resultText = 2131231123;
        public static int restartButton = 2131231122;
        public static int menuButton = 2131231016;
        public static int undoButton = 2131231258;
        public static int undoHintText = 2131231259;
        public static int pvpButton = 2131231116;
        public static int pveButton = 2131231115;
        public static int difficultySpinner = 2131230888;
        public static int colorRadioGroup = 2131230857;
        public static int blackRadio = 2131230819;
        public static int whiteRadio = 2131231276;
        public static int settingsButton = 2131231154;
        public static int recyclerView = 2131231120;
        public static int tvTotalGames = 2131231254;
        public static int tvTotalWins = 2131231255;
        public static int tvBlackWins = 2131231248;
        public static int tvWhiteWins = 2131231256;
        public static int tvCurrentStreak = 2131231249;
        public static int tvBestStreak = 2131231247;
        public static int tvAchievementCount = 2131231246;
        public static int buttonLayout = 2131230833;
        public static int onboardingIndicator = 2131231074;
        public static int onboardingSkipButton = 2131231076;
        public static int onboardingTitle = 2131231077;
        public static int onboardingDescription = 2131231073;
        public static int onboardingPrimaryButton = 2131231075;
        public static int helpButton = 2131230950;
        public static int headerLayout = 2131230948;
        public static int loginButton = 2131230988;
        public static int accountStatus = 2131230768;
        public static int accountSubStatus = 2131230769;
        public static int logoutButton = 2131230989;
        public static int leaderboardButton = 2131230978;
        public static int achievementLink = 2131230770;
        public static int gameCenterLink = 2131230939;
        public static int backButton = 2131230813;
        public static int btnBack = 2131230832;
        public static int tvTitle = 2131231253;
        public static int tvDescription = 2131231250;
        public static int ivIcon = 2131230973;
        public static int tvStatValue = 2131231252;
        public static int tvStatLabel = 2131231251;
        public static int ivCheckmark = 2131230972;
        public static int privacyCheckBox = 2131231110;
        public static int privacyLink = 2131231111;
        public static int termsCheckBox = 2131231207;
        public static int termsLink = 2131231208;
        public static int userAgreementLink = 2131231264;
        public static int privacyPolicyLink = 2131231112;
        public static int agreeButton = 2131230796;
        public static int websiteLink = 2131231274;
        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427360;
        public static int activity_menu = 2131427361;
        public static int activity_achievements = 2131427356;
        public static int activity_game_center = 2131427358;
        public static int activity_onboarding = 2131427362;
        public static int activity_settings = 2131427363;
        public static int activity_help = 2131427359;
        public static int activity_agreement = 2131427357;
        public static int item_achievement = 2131427384;
        public static int item_stat = 2131427385;
        private layout() {}
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 2131165349;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
        private mipmap() {}
    }
}
