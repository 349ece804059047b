/*
 * Builds a large set of fixed integer tables and exposes them, with two plain int counters, as
 * public static fields of one abstract class. There are no methods: a single static initializer
 * fills all 163 array fields when the class is first initialized, and from then on other code
 * reads the arrays directly. Each field gets its own array object, five of them empty, and many
 * arrays repeat runs of another array's values with entries added or dropped, so one value can sit
 * at different indexes in different arrays. Nothing is final, so every field and every element is
 * writable state shared by the whole program.
 */
package app.resources;

/**
 * Attribute id arrays used when reading styled attributes.
 */
public abstract class AttributeIds {
  /**
   * Starts at zero. Because it is static and not final, it is one value shared by the whole
   * program rather than a compile-time constant, so each read sees whatever was last stored. An
   * increment from two threads is a separate read and write and can lose an update unless callers
   * synchronize.
   */
  public static int pendingCount = 0;
  /**
   * The hex literal 0x1 is simply the int 1. Like pendingCount it is mutable static state, so this
   * starting value holds only until some class assigns a new one.
   */
  public static int sequence = 0x1;
  /**
   * The array fields are declared without values and stay null until the static block assigns
   * them. That block runs during class initialization, and another class's first access to any of
   * these fields triggers it, so such readers see the arrays, not null. Since the fields are not
   * final, any class may point one at a different array, and since arrays are mutable, changing an
   * element is seen by every reader of that field.
   */
  public static int[] attrGroupA;
  public static int[] attrGroupB;
  public static int[] attrGroupC;
  public static int[] attrGroupD;
  public static int[] attrGroupE;
  public static int[] attrGroupF;
  public static int[] attrGroupG;
  public static int[] attrGroupH;
  public static int[] attrGroupI;
  public static int[] attrGroupJ;
  public static int[] attrGroupK;
  public static int[] attrGroupL;
  public static int[] attrGroupM;
  public static int[] attrGroupN;
  public static int[] attrGroupO;
  public static int[] attrGroupP;
  public static int[] attrGroupQ;
  public static int[] attrGroupR;
  public static int[] attrGroupS;
  public static int[] attrGroupT;
  public static int[] attrGroupU;
  public static int[] attrGroupV;
  public static int[] attrGroupW;
  public static int[] attrGroupX;
  public static int[] attrGroupY;
  public static int[] attrGroupZ;
  public static int[] attrGroupAA;
  public static int[] attrGroupAB;
  public static int[] attrGroupAC;
  public static int[] attrGroupAD;
  public static int[] attrGroupAE;
  public static int[] attrGroupAF;
  public static int[] attrGroupAG;
  public static int[] attrGroupAH;
  public static int[] attrGroupAI;
  public static int[] attrGroupAJ;
  public static int[] attrGroupAK;
  public static int[] attrGroupAL;
  public static int[] attrGroupAM;
  public static int[] attrGroupAN;
  public static int[] attrGroupAO;
  public static int[] attrGroupAP;
  public static int[] attrGroupAQ;
  public static int[] attrGroupAR;
  public static int[] attrGroupAS;
  public static int[] attrGroupAT;
  public static int[] attrGroupAU;
  public static int[] attrGroupAV;
  public static int[] attrGroupAW;
  public static int[] attrGroupAX;
  public static int[] attrGroupAY;
  public static int[] attrGroupAZ;
  public static int[] attrGroupBA;
  public static int[] attrGroupBB;
  public static int[] attrGroupBC;
  public static int[] attrGroupBD;
  public static int[] attrGroupBE;
  public static int[] attrGroupBF;
  public static int[] attrGroupBG;
  public static int[] attrGroupBH;
  public static int[] attrGroupBI;
  public static int[] attrGroupBJ;
  public static int[] attrGroupBK;
  public static int[] attrGroupBL;
  public static int[] attrGroupBM;
  public static int[] attrGroupBN;
  public static int[] attrGroupBO;
  public static int[] attrGroupBP;
  public static int[] attrGroupBQ;
  public static int[] attrGroupBR;
  public static int[] attrGroupBS;
  public static int[] attrGroupBT;
  public static int[] attrGroupBU;
  public static int[] attrGroupBV;
  public static int[] attrGroupBW;
  public static int[] attrGroupBX;
  public static int[] attrGroupBY;
  public static int[] attrGroupBZ;
  public static int[] attrGroupCA;
  public static int[] attrGroupCB;
  public static int[] attrGroupCC;
  public static int[] attrGroupCD;
  public static int[] attrGroupCE;
  public static int[] attrGroupCF;
  public static int[] attrGroupCG;
  public static int[] attrGroupCH;
  public static int[] attrGroupCI;
  public static int[] attrGroupCJ;
  public static int[] attrGroupCK;
  public static int[] attrGroupCL;
  public static int[] attrGroupCM;
  public static int[] attrGroupCN;
  public static int[] attrGroupCO;
  public static int[] attrGroupCP;
  public static int[] attrGroupCQ;
  public static int[] attrGroupCR;
  public static int[] attrGroupCS;
  public static int[] attrGroupCT;
  public static int[] attrGroupCU;
  public static int[] attrGroupCV;
  public static int[] attrGroupCW;
  public static int[] attrGroupCX;
  public static int[] attrGroupCY;
  public static int[] attrGroupCZ;
  public static int[] attrGroupDA;
  public static int[] attrGroupDB;
  public static int[] attrGroupDC;
  public static int[] attrGroupDD;
  public static int[] attrGroupDE;
  public static int[] attrGroupDF;
  public static int[] attrGroupDG;
  public static int[] attrGroupDH;
  public static int[] attrGroupDI;
  public static int[] attrGroupDJ;
  public static int[] attrGroupDK;
  public static int[] attrGroupDL;
  public static int[] attrGroupDM;
  public static int[] attrGroupDN;
  public static int[] attrGroupDO;
  public static int[] attrGroupDP;
  public static int[] attrGroupDQ;
  public static int[] attrGroupDR;
  public static int[] attrGroupDS;
  public static int[] attrGroupDT;
  public static int[] attrGroupDU;
  public static int[] attrGroupDV;
  public static int[] attrGroupDW;
  public static int[] attrGroupDX;
  public static int[] attrGroupDY;
  public static int[] attrGroupDZ;
  public static int[] attrGroupEA;
  public static int[] attrGroupEB;
  public static int[] attrGroupEC;
  public static int[] attrGroupED;
  public static int[] attrGroupEE;
  public static int[] attrGroupEF;
  public static int[] attrGroupEG;
  public static int[] attrGroupEH;
  public static int[] attrGroupEI;
  public static int[] attrGroupEJ;
  public static int[] attrGroupEK;
  public static int[] attrGroupEL;
  public static int[] attrGroupEM;
  public static int[] attrGroupEN;
  public static int[] attrGroupEO;
  public static int[] attrGroupEP;
  public static int[] attrGroupEQ;
  public static int[] attrGroupER;
  public static int[] attrGroupES;
  public static int[] attrGroupET;
  public static int[] attrGroupEU;
  public static int[] attrGroupEV;
  public static int[] attrGroupEW;
  public static int[] attrGroupEX;
  public static int[] attrGroupEY;
  public static int[] attrGroupEZ;
  public static int[] attrGroupFA;
  public static int[] attrGroupFD;
  public static int[] attrGroupFE;
  public static int[] attrGroupFF;
  public static int[] attrGroupFG;
  public static int[] attrGroupFH;
  public static int[] attrGroupFI;

  /**
   * A public constructor on an abstract class can only run as part of a subclass constructor. It
   * touches no static field, so creating instances leaves the tables and the counters as they are.
   */
  public AttributeIds () {
  }

  static {
    // The static block assigns the fields one after another in the order written, and each array
    // literal creates a fresh array whose length is the number of listed values, here 29. These 29
    // values run from 2130968653 to 2130969764 in ascending order. An entry's index is its
    // position in the literal, so inserting or removing one value shifts the index of every value
    // after it.
    attrGroupA = new int [] {
      2130968653,
      2130968661,
      2130968662,
      2130968911,
      2130968912,
      2130968913,
      2130968914,
      2130968915,
      2130968916,
      2130968955,
      2130968973,
      2130968974,
      2130969005,
      2130969115,
      2130969122,
      2130969130,
      2130969131,
      2130969135,
      2130969154,
      2130969176,
      2130969299,
      2130969417,
      2130969471,
      2130969482,
      2130969483,
      2130969618,
      2130969622,
      2130969751,
      2130969764
    };
    // A one-element array: index 0 is its only valid index, and index 1 throws
    // ArrayIndexOutOfBoundsException. The same value, 16842931, is also the first entry of
    // attrGroupAY, attrGroupCD and attrGroupDM.
    attrGroupB = new int [] {
      16842931
    };
    // Holds 16843071 alone. The same number opens attrGroupAB and attrGroupCX, but those are
    // separate arrays, so writing an element here leaves them unchanged.
    attrGroupC = new int [] {
      16843071
    };
    // A zero-length array, not null: length is 0, a loop over it runs no iterations, and any index
    // throws ArrayIndexOutOfBoundsException. attrGroupN, attrGroupBU, attrGroupBV and attrGroupBW
    // are built the same way, and each is its own object, so comparing two of them with == gives
    // false even though both are empty.
    attrGroupD = new int [0];
    // Six entries, five of which also appear in attrGroupA, plus 2130968848. Positions still
    // differ: 2130969115 is index 13 in attrGroupA, after twelve smaller values, but index 3 here,
    // after 2130968653, 2130968661 and 2130968848.
    attrGroupE = new int [] {
      2130968653,
      2130968661,
      2130968848,
      2130969115,
      2130969622,
      2130969764
    };
    attrGroupF = new int [] {
      2130969027,
      2130969160
    };
    // Eight entries: one value from the band near 16.8 million, 16842994, followed by seven from
    // the band above 2.13 billion, all ascending. The same layout, lower-band values before
    // upper-band ones, also appears in attrGroupK, attrGroupR and attrGroupAI.
    attrGroupG = new int [] {
      16842994,
      2130968718,
      2130968719,
      2130969288,
      2130969289,
      2130969413,
      2130969561,
      2130969575
    };
    // Six lower-band values. attrGroupEJ is initialized with exactly these six values in the same
    // order, but each literal makes a distinct array, so the two fields are not == to each other,
    // Arrays.equals on them is true, and writing attrGroupH[0] leaves attrGroupEJ[0] unchanged.
    attrGroupH = new int [] {
      16843036,
      16843156,
      16843157,
      16843158,
      16843532,
      16843533
    };
    // Two values. 16843161 is index 1 here, but index 0 in attrGroupJ and the sole entry of
    // attrGroupEK, so the index of a shared value depends on which array holds it.
    attrGroupI = new int [] {
      16842960,
      16843161
    };
    attrGroupJ = new int [] {
      16843161,
      16843849,
      16843850,
      16843851
    };
    // Eight entries: three lower-band values, then five upper-band values, in ascending order.
    // 2130969005, at index 3 here, is one of the most widely repeated values in this class; see
    // attrGroupBD.
    attrGroupK = new int [] {
      16842964,
      16843919,
      16844096,
      2130969005,
      2130969028,
      2130969278,
      2130969279,
      2130969608
    };
    attrGroupL = new int [] {
      2130969602,
      2130969603,
      2130969605,
      2130969606
    };
    // Three consecutive integers, 2130969274 to 2130969276, so entry i equals 2130969274 + i for i
    // from 0 to 2.
    attrGroupM = new int [] {
      2130969274,
      2130969275,
      2130969276
    };
    // Another zero-length array, distinct from attrGroupD; the same rules about length 0 apply.
    attrGroupN = new int [0];
    // Four entries: 16843033, then three upper-band values. attrGroupP has the same shape, one
    // lower-band value followed by three upper-band values, but none of the values match.
    attrGroupO = new int [] {
      16843033,
      2130969593,
      2130969749,
      2130969750
    };
    attrGroupP = new int [] {
      16843074,
      2130969744,
      2130969745,
      2130969746
    };
    // Seven values, all from the lower band, in ascending order. The first, 16842804, is also
    // index 0 in attrGroupR, attrGroupAI, attrGroupCU, attrGroupEU and attrGroupEW, so reading
    // index 0 of any of these yields the same number.
    attrGroupQ = new int [] {
      16842804,
      16843117,
      16843118,
      16843119,
      16843120,
      16843666,
      16843667
    };
    // Twenty-two entries: 16842804 and then 21 upper-band values. The upper part contains two
    // short runs, 2130968641 to 2130968645 and 2130968986 to 2130968994, the second one skipping
    // 2130968990.
    attrGroupR = new int [] {
      16842804,
      2130968641,
      2130968642,
      2130968643,
      2130968644,
      2130968645,
      2130968986,
      2130968987,
      2130968988,
      2130968989,
      2130968991,
      2130968992,
      2130968993,
      2130968994,
      2130969009,
      2130969062,
      2130969093,
      2130969102,
      2130969203,
      2130969281,
      2130969665,
      2130969720
    };
    // With 127 entries this is the longest array in the class. The first two values are from the
    // lower band and the other 125 from the upper band, in ascending order. To keep that order, a
    // new value goes at its sorted place rather than at the end, which moves every later index up
    // by one.
    attrGroupS = new int [] {
      16842839,
      16842926,
      2130968578,
      2130968579,
      2130968580,
      2130968581,
      2130968582,
      2130968583,
      2130968584,
      2130968585,
      2130968586,
      2130968587,
      2130968588,
      2130968589,
      2130968590,
      2130968592,
      2130968593,
      2130968594,
      2130968595,
      2130968596,
      2130968597,
      2130968598,
      2130968599,
      2130968600,
      2130968601,
      2130968602,
      2130968603,
      2130968604,
      2130968605,
      2130968606,
      2130968607,
      2130968608,
      2130968609,
      2130968610,
      2130968614,
      2130968620,
      2130968621,
      2130968622,
      2130968623,
      2130968640,
      2130968692,
      2130968711,
      2130968712,
      2130968713,
      2130968714,
      2130968715,
      2130968721,
      2130968722,
      2130968796,
      2130968806,
      2130968861,
      2130968862,
      2130968863,
      2130968865,
      2130968866,
      2130968867,
      2130968868,
      2130968885,
      2130968887,
      2130968898,
      2130968926,
      2130968970,
      2130968971,
      2130968972,
      2130968976,
      2130968981,
      2130968998,
      2130968999,
      2130969002,
      2130969003,
      2130969004,
      2130969130,
      2130969148,
      2130969284,
      2130969285,
      2130969286,
      2130969287,
      2130969290,
      2130969291,
      2130969292,
      2130969293,
      2130969294,
      2130969295,
      2130969296,
      2130969297,
      2130969298,
      2130969443,
      2130969444,
      2130969445,
      2130969470,
      2130969472,
      2130969490,
      2130969492,
      2130969493,
      2130969494,
      2130969540,
      2130969541,
      2130969542,
      2130969543,
      2130969585,
      2130969586,
      2130969631,
      2130969688,
      2130969690,
      2130969691,
      2130969692,
      2130969694,
      2130969695,
      2130969696,
      2130969697,
      2130969708,
      2130969709,
      2130969766,
      2130969767,
      2130969769,
      2130969770,
      2130969807,
      2130969821,
      2130969822,
      2130969823,
      2130969824,
      2130969825,
      2130969826,
      2130969827,
      2130969828,
      2130969829,
      2130969830
    };
    // Its only value, 2130969505, also appears in attrGroupDQ at index 17.
    attrGroupT = new int [] {
      2130969505
    };
    // Twelve upper-band values in ascending order, with no lower-band entry.
    attrGroupU = new int [] {
      2130968654,
      2130968665,
      2130968666,
      2130968668,
      2130968669,
      2130968670,
      2130969132,
      2130969133,
      2130969347,
      2130969423,
      2130969804,
      2130969805
    };
    attrGroupV = new int [] {
      16843065,
      2130969120,
      2130969155,
      2130969374,
      2130969553,
      2130969556,
      2130969779,
      2130969782,
      2130969784
    };
    // Twelve upper-band values. Four of them, 2130968663, 2130969436, 2130969438 and 2130969439,
    // also appear in attrGroupY, at indexes 3, 16, 17 and 18 there, compared with 0, 9, 10 and 11
    // here.
    attrGroupW = new int [] {
      2130968663,
      2130969005,
      2130969047,
      2130969048,
      2130969049,
      2130969050,
      2130969051,
      2130969123,
      2130969416,
      2130969436,
      2130969438,
      2130969439
    };
    // Two entries, one from each band: 16843072, then 2130969170.
    attrGroupX = new int [] {
      16843072,
      2130969170
    };
    // Twenty-two entries: three lower-band values, then 19 upper-band values. Indexes 13 to 19
    // hold the same seven values as attrGroupBR, in the same order, so attrGroupBR[i] equals
    // attrGroupY[i + 13] for i from 0 to 6. The last two entries equal attrGroupCS. Each is a
    // separate copy, so changing one does not change the others.
    attrGroupY = new int [] {
      16843039,
      16843040,
      16843840,
      2130968663,
      2130968679,
      2130968680,
      2130968681,
      2130968682,
      2130968683,
      2130968685,
      2130968686,
      2130968687,
      2130969108,
      2130969304,
      2130969305,
      2130969306,
      2130969436,
      2130969438,
      2130969439,
      2130969442,
      2130969547,
      2130969550
    };
    attrGroupZ = new int [] {
      2130968624
    };
    attrGroupAA = new int [] {
      2130969489,
      2130969552
    };
    // Thirteen entries: 16843071 and 16843072, then eleven upper-band values. attrGroupEC lists
    // 2130968917 through 2130968923 without gaps, while this array skips 2130968919 and
    // 2130968922, so 2130968920 is index 10 here but index 3 in attrGroupEC.
    attrGroupAB = new int [] {
      16843071,
      16843072,
      2130968725,
      2130968726,
      2130968727,
      2130968729,
      2130968730,
      2130968731,
      2130968917,
      2130968918,
      2130968920,
      2130968921,
      2130968923
    };
    // Ten consecutive values, 2130968733 through 2130968742, so entry i equals 2130968733 + i for
    // i from 0 to 9. That arithmetic holds only while the run stays unbroken.
    attrGroupAC = new int [] {
      2130968733,
      2130968734,
      2130968735,
      2130968736,
      2130968737,
      2130968738,
      2130968739,
      2130968740,
      2130968741,
      2130968742
    };
    attrGroupAD = new int [] {
      2130968759,
      2130968761
    };
    // Twenty-seven upper-band values in ascending order. Eleven of them, among them 2130968753,
    // 2130968766 and 2130968788, also occur in attrGroupAG, at other indexes.
    attrGroupAE = new int [] {
      2130968743,
      2130968744,
      2130968745,
      2130968746,
      2130968747,
      2130968748,
      2130968749,
      2130968753,
      2130968756,
      2130968757,
      2130968758,
      2130968762,
      2130968766,
      2130968771,
      2130968774,
      2130968775,
      2130968776,
      2130968778,
      2130968779,
      2130968780,
      2130968781,
      2130968782,
      2130968783,
      2130968784,
      2130968786,
      2130968787,
      2130968788
    };
    attrGroupAF = new int [] {
      2130968751,
      2130968752,
      2130968754,
      2130968755,
      2130968765,
      2130968790
    };
    // Twenty upper-band values in ascending order. The last, 2130968790, is also the last entry of
    // attrGroupAF, at index 19 here and index 5 there.
    attrGroupAG = new int [] {
      2130968750,
      2130968753,
      2130968756,
      2130968757,
      2130968766,
      2130968768,
      2130968769,
      2130968770,
      2130968772,
      2130968774,
      2130968775,
      2130968776,
      2130968777,
      2130968778,
      2130968785,
      2130968786,
      2130968787,
      2130968788,
      2130968789,
      2130968790
    };
    attrGroupAH = new int [] {
      16843016,
      2130968793,
      2130968794,
      2130968795
    };
    // Forty-two entries: seven lower-band values starting at 16842804, then 35 upper-band values,
    // in ascending order.
    attrGroupAI = new int [] {
      16842804,
      16842901,
      16842904,
      16842923,
      16843039,
      16843087,
      16843237,
      2130968799,
      2130968800,
      2130968804,
      2130968805,
      2130968807,
      2130968808,
      2130968809,
      2130968811,
      2130968812,
      2130968813,
      2130968814,
      2130968815,
      2130968816,
      2130968817,
      2130968822,
      2130968823,
      2130968824,
      2130968826,
      2130968841,
      2130968842,
      2130968843,
      2130968844,
      2130968845,
      2130968846,
      2130968847,
      2130969019,
      2130969121,
      2130969136,
      2130969140,
      2130969509,
      2130969547,
      2130969550,
      2130969558,
      2130969710,
      2130969725
    };
    attrGroupAJ = new int [] {
      2130968798,
      2130968818,
      2130968819,
      2130968820,
      2130969544,
      2130969576,
      2130969577
    };
    attrGroupAK = new int [] {
      2130969156,
      2130969158,
      2130969159
    };
    attrGroupAL = new int [] {
      2130968837,
      2130968840
    };
    // Three entries. 2130969335 is index 1 here and the sole value of attrGroupDU.
    attrGroupAM = new int [] {
      2130968838,
      2130969335,
      2130969545
    };
    // Twenty-three upper-band values, ascending. Among them is a run of eight consecutive values,
    // 2130969030 to 2130969037.
    attrGroupAN = new int [] {
      2130968852,
      2130968853,
      2130968854,
      2130968924,
      2130969030,
      2130969031,
      2130969032,
      2130969033,
      2130969034,
      2130969035,
      2130969036,
      2130969037,
      2130969046,
      2130969104,
      2130969350,
      2130969530,
      2130969532,
      2130969609,
      2130969751,
      2130969753,
      2130969754,
      2130969761,
      2130969765
    };
    attrGroupAO = new int [] {
      2130969212,
      2130969213
    };
    attrGroupAP = new int [] {
      16843173,
      16843551,
      16844359,
      2130968625,
      2130969199
    };
    attrGroupAQ = new int [] {
      16843015,
      2130968716,
      2130968723,
      2130968724
    };
    // One hundred twenty-four entries: 27 lower-band values, then 97 upper-band values, ascending.
    // 2130969214 begins a long run also found in attrGroupAS, attrGroupAV, attrGroupAW and
    // attrGroupCA. It is index 55 here, 57 in attrGroupAS, 54 in attrGroupAV, 59 in attrGroupAW
    // and 16 in attrGroupCA, because the entries before it differ in each array. The 46 values
    // 2130969214 through 2130969259 appear here without a gap.
    attrGroupAR = new int [] {
      16842948,
      16842960,
      16842972,
      16842996,
      16842997,
      16842999,
      16843000,
      16843001,
      16843002,
      16843039,
      16843040,
      16843071,
      16843072,
      16843551,
      16843552,
      16843553,
      16843554,
      16843555,
      16843556,
      16843557,
      16843558,
      16843559,
      16843560,
      16843701,
      16843702,
      16843770,
      16843840,
      2130968628,
      2130968629,
      2130968674,
      2130968675,
      2130968676,
      2130968792,
      2130968906,
      2130968907,
      2130968985,
      2130969073,
      2130969074,
      2130969075,
      2130969076,
      2130969077,
      2130969078,
      2130969079,
      2130969080,
      2130969081,
      2130969082,
      2130969083,
      2130969084,
      2130969085,
      2130969087,
      2130969088,
      2130969089,
      2130969090,
      2130969091,
      2130969110,
      2130969214,
      2130969215,
      2130969216,
      2130969217,
      2130969218,
      2130969219,
      2130969220,
      2130969221,
      2130969222,
      2130969223,
      2130969224,
      2130969225,
      2130969226,
      2130969227,
      2130969228,
      2130969229,
      2130969230,
      2130969231,
      2130969232,
      2130969233,
      2130969234,
      2130969235,
      2130969236,
      2130969237,
      2130969238,
      2130969239,
      2130969240,
      2130969241,
      2130969242,
      2130969243,
      2130969244,
      2130969245,
      2130969246,
      2130969247,
      2130969248,
      2130969249,
      2130969250,
      2130969251,
      2130969252,
      2130969253,
      2130969254,
      2130969255,
      2130969256,
      2130969257,
      2130969258,
      2130969259,
      2130969261,
      2130969262,
      2130969263,
      2130969264,
      2130969265,
      2130969266,
      2130969267,
      2130969268,
      2130969269,
      2130969272,
      2130969277,
      2130969407,
      2130969408,
      2130969451,
      2130969458,
      2130969468,
      2130969484,
      2130969485,
      2130969486,
      2130969787,
      2130969789,
      2130969791,
      2130969812
    };
    // One hundred fifteen entries: 25 lower-band values, including 16844091 and 16844092, then 90
    // upper-band values. 2130968903 sits at index 34 here and is the sole value of attrGroupFI.
    attrGroupAS = new int [] {
      16842948,
      16842965,
      16842966,
      16842967,
      16842968,
      16842969,
      16842972,
      16842996,
      16842997,
      16842998,
      16842999,
      16843000,
      16843001,
      16843002,
      16843039,
      16843040,
      16843071,
      16843072,
      16843699,
      16843700,
      16843701,
      16843702,
      16843840,
      16844091,
      16844092,
      2130968674,
      2130968675,
      2130968676,
      2130968792,
      2130968830,
      2130968831,
      2130968832,
      2130968833,
      2130968834,
      2130968903,
      2130968906,
      2130968907,
      2130969073,
      2130969074,
      2130969075,
      2130969076,
      2130969077,
      2130969078,
      2130969079,
      2130969080,
      2130969081,
      2130969082,
      2130969083,
      2130969084,
      2130969085,
      2130969087,
      2130969088,
      2130969089,
      2130969090,
      2130969091,
      2130969110,
      2130969206,
      2130969214,
      2130969215,
      2130969216,
      2130969217,
      2130969218,
      2130969219,
      2130969220,
      2130969221,
      2130969222,
      2130969223,
      2130969224,
      2130969225,
      2130969226,
      2130969227,
      2130969228,
      2130969229,
      2130969230,
      2130969231,
      2130969232,
      2130969233,
      2130969234,
      2130969235,
      2130969236,
      2130969237,
      2130969238,
      2130969239,
      2130969240,
      2130969241,
      2130969242,
      2130969243,
      2130969244,
      2130969245,
      2130969246,
      2130969247,
      2130969248,
      2130969249,
      2130969250,
      2130969251,
      2130969252,
      2130969253,
      2130969254,
      2130969255,
      2130969256,
      2130969257,
      2130969258,
      2130969259,
      2130969261,
      2130969262,
      2130969263,
      2130969264,
      2130969265,
      2130969266,
      2130969267,
      2130969268,
      2130969269,
      2130969272,
      2130969273,
      2130969277
    };
    attrGroupAT = new int [] {
      2130969495,
      2130969496,
      2130969497,
      2130969498
    };
    attrGroupAU = new int [] {
      2130968909,
      2130969464
    };
    // One hundred eight entries. Its first 27 values match the first 27 of attrGroupAR. After that
    // it lacks 2130968907, so every later shared value sits at least one index lower than in
    // attrGroupAR. It also drops 16 values from the 2130969214 to 2130969259 run and adds
    // 2130969409, which attrGroupAR does not contain.
    attrGroupAV = new int [] {
      16842948,
      16842960,
      16842972,
      16842996,
      16842997,
      16842999,
      16843000,
      16843001,
      16843002,
      16843039,
      16843040,
      16843071,
      16843072,
      16843551,
      16843552,
      16843553,
      16843554,
      16843555,
      16843556,
      16843557,
      16843558,
      16843559,
      16843560,
      16843701,
      16843702,
      16843770,
      16843840,
      2130968628,
      2130968629,
      2130968674,
      2130968675,
      2130968676,
      2130968792,
      2130968906,
      2130968985,
      2130969073,
      2130969074,
      2130969075,
      2130969076,
      2130969077,
      2130969078,
      2130969079,
      2130969080,
      2130969081,
      2130969082,
      2130969083,
      2130969084,
      2130969085,
      2130969087,
      2130969088,
      2130969089,
      2130969090,
      2130969091,
      2130969110,
      2130969214,
      2130969215,
      2130969216,
      2130969220,
      2130969224,
      2130969225,
      2130969226,
      2130969229,
      2130969230,
      2130969231,
      2130969232,
      2130969233,
      2130969234,
      2130969235,
      2130969236,
      2130969237,
      2130969238,
      2130969239,
      2130969240,
      2130969243,
      2130969248,
      2130969249,
      2130969252,
      2130969253,
      2130969254,
      2130969255,
      2130969256,
      2130969257,
      2130969258,
      2130969259,
      2130969261,
      2130969262,
      2130969263,
      2130969264,
      2130969265,
      2130969266,
      2130969267,
      2130969268,
      2130969269,
      2130969272,
      2130969277,
      2130969407,
      2130969408,
      2130969409,
      2130969451,
      2130969458,
      2130969468,
      2130969484,
      2130969485,
      2130969486,
      2130969787,
      2130969789,
      2130969791,
      2130969812
    };
    // One hundred twenty-two entries. Compared with attrGroupAR it adds 16843189, 16843190,
    // 2130968902 and 2130968969 before the long shared run, which is why 2130969214 lands at index
    // 59 here instead of 55.
    attrGroupAW = new int [] {
      16842948,
      16842960,
      16842972,
      16842996,
      16842997,
      16842999,
      16843000,
      16843001,
      16843002,
      16843039,
      16843040,
      16843071,
      16843072,
      16843189,
      16843190,
      16843551,
      16843552,
      16843553,
      16843554,
      16843555,
      16843556,
      16843557,
      16843558,
      16843559,
      16843560,
      16843701,
      16843702,
      16843770,
      16843840,
      2130968628,
      2130968629,
      2130968674,
      2130968675,
      2130968676,
      2130968792,
      2130968902,
      2130968906,
      2130968907,
      2130968969,
      2130968985,
      2130969073,
      2130969074,
      2130969075,
      2130969076,
      2130969077,
      2130969078,
      2130969079,
      2130969080,
      2130969081,
      2130969082,
      2130969083,
      2130969084,
      2130969085,
      2130969087,
      2130969088,
      2130969089,
      2130969090,
      2130969091,
      2130969110,
      2130969214,
      2130969215,
      2130969216,
      2130969217,
      2130969218,
      2130969219,
      2130969220,
      2130969221,
      2130969222,
      2130969223,
      2130969224,
      2130969225,
      2130969226,
      2130969227,
      2130969228,
      2130969229,
      2130969230,
      2130969231,
      2130969233,
      2130969234,
      2130969235,
      2130969236,
      2130969237,
      2130969238,
      2130969239,
      2130969240,
      2130969241,
      2130969242,
      2130969243,
      2130969244,
      2130969245,
      2130969246,
      2130969247,
      2130969248,
      2130969249,
      2130969250,
      2130969251,
      2130969252,
      2130969253,
      2130969254,
      2130969256,
      2130969257,
      2130969258,
      2130969259,
      2130969261,
      2130969262,
      2130969263,
      2130969264,
      2130969265,
      2130969266,
      2130969267,
      2130969268,
      2130969269,
      2130969272,
      2130969277,
      2130969407,
      2130969408,
      2130969451,
      2130969458,
      2130969468,
      2130969486,
      2130969789,
      2130969791
    };
    attrGroupAX = new int [] {
      2130969198,
      2130969607
    };
    // Seven entries. It starts with 16842931, the sole value of attrGroupB, and then lists six
    // upper-band values.
    attrGroupAY = new int [] {
      16842931,
      2130969209,
      2130969210,
      2130969211,
      2130969260,
      2130969270,
      2130969271
    };
    attrGroupAZ = new int [] {
      2130968638,
      2130968949,
      2130968950,
      2130968951,
      2130968952,
      2130968953,
      2130968954,
      2130968956,
      2130968957,
      2130968958,
      2130969372
    };
    // Four upper-band values, each also in attrGroupAE or attrGroupAG neighbourhoods but not
    // consecutive: 2130968760, 2130968763, 2130968767 and 2130968773.
    attrGroupBA = new int [] {
      2130968760,
      2130968763,
      2130968767,
      2130968773
    };
    // Fourteen upper-band values. Every one of them is also in attrGroupCB, and every value of
    // attrGroupCB is also in attrGroupDP, so the three arrays nest. Positions still drift:
    // 2130968672 is index 2 here and in attrGroupCB but index 3 in attrGroupDP, where 2130968631
    // comes first.
    attrGroupBB = new int [] {
      2130968618,
      2130968619,
      2130968672,
      2130968673,
      2130968710,
      2130969465,
      2130969466,
      2130969533,
      2130969534,
      2130969535,
      2130969536,
      2130969537,
      2130969777,
      2130969797
    };
    attrGroupBC = new int [] {
      2130968635,
      2130968636,
      2130968671,
      2130968860,
      2130968990,
      2130969107,
      2130969584,
      2130969732
    };
    // Holds 2130969005 alone. The same number also appears in attrGroupA, attrGroupK, attrGroupW,
    // attrGroupBE, attrGroupBG, attrGroupCK, attrGroupDK, attrGroupDM and attrGroupEG, each time
    // at its own index.
    attrGroupBD = new int [] {
      2130969005
    };
    attrGroupBE = new int [] {
      2130968851,
      2130969005,
      2130969038,
      2130969121,
      2130969558,
      2130969571
    };
    // Two consecutive values. attrGroupBH holds only the first of them, so attrGroupBH[0] equals
    // attrGroupBF[0], while attrGroupBF[1] has no counterpart there.
    attrGroupBF = new int [] {
      2130968677,
      2130968678
    };
    attrGroupBG = new int [] {
      16842766,
      2130968663,
      2130968664,
      2130968691,
      2130969005,
      2130969019,
      2130969052,
      2130969053,
      2130969121,
      2130969134,
      2130969349,
      2130969478,
      2130969509,
      2130969547,
      2130969550,
      2130969558,
      2130969799
    };
    attrGroupBH = new int [] {
      2130968677
    };
    attrGroupBI = new int [] {
      2130969187,
      2130969282
    };
    // Seven consecutive values, 2130969094 to 2130969100, so entry i equals 2130969094 + i for i
    // from 0 to 6.
    attrGroupBJ = new int [] {
      2130969094,
      2130969095,
      2130969096,
      2130969097,
      2130969098,
      2130969099,
      2130969100
    };
    attrGroupBK = new int [] {
      16844082,
      16844083,
      16844095,
      16844143,
      16844144,
      2130969092,
      2130969101,
      2130969102,
      2130969103,
      2130969796
    };
    attrGroupBL = new int [] {
      16843017,
      16843264,
      2130969105
    };
    // Three lower-band values. attrGroupBN holds the same values without the middle one, so
    // 16842961 is index 2 here and index 1 in attrGroupBN, while 16842755 is index 0 in both.
    attrGroupBM = new int [] {
      16842755,
      16842960,
      16842961
    };
    attrGroupBN = new int [] {
      16842755,
      16842961
    };
    // Twelve values, all from the lower band, ascending, with no upper-band entry.
    attrGroupBO = new int [] {
      16843165,
      16843166,
      16843169,
      16843170,
      16843171,
      16843172,
      16843265,
      16843275,
      16844048,
      16844049,
      16844050,
      16844051
    };
    attrGroupBP = new int [] {
      16843173,
      16844052
    };
    attrGroupBQ = new int [] {
      2130968627,
      2130968688,
      2130968709,
      2130968925,
      2130968946,
      2130969149,
      2130969150,
      2130969151,
      2130969152,
      2130969433,
      2130969511,
      2130969517,
      2130969527,
      2130969814
    };
    attrGroupBR = new int [] {
      2130969304,
      2130969305,
      2130969306,
      2130969436,
      2130969438,
      2130969439,
      2130969442
    };
    // Nineteen entries: twelve lower-band values, then seven upper-band values. It keeps 16843552
    // and 16843553, which attrGroupBT omits, so 16843554 is index 3 here but index 1 in
    // attrGroupBT. attrGroupEX matches indexes 1 to 11 of this array, so attrGroupEX[i] equals
    // attrGroupBS[i + 1] for i from 0 to 10.
    attrGroupBS = new int [] {
      16843551,
      16843552,
      16843553,
      16843554,
      16843555,
      16843556,
      16843557,
      16843558,
      16843559,
      16843560,
      16843770,
      16843840,
      2130968948,
      2130969106,
      2130969407,
      2130969409,
      2130969787,
      2130969789,
      2130969791
    };
    // Twenty-one entries. Indexes 0 to 15 match attrGroupBY, and the tail is 2130969816 to
    // 2130969820. attrGroupBY instead ends with 2130969815 to 2130969819, so 2130969816 is index
    // 16 here and index 17 there, although both arrays have the same length.
    attrGroupBT = new int [] {
      16843551,
      16843554,
      16843555,
      16843556,
      16843557,
      16843558,
      16843559,
      16843560,
      16843770,
      16843840,
      2130968948,
      2130969106,
      2130969407,
      2130969409,
      2130969789,
      2130969791,
      2130969816,
      2130969817,
      2130969818,
      2130969819,
      2130969820
    };
    // Three more zero-length arrays follow, each a separate object, with the same empty-array
    // behaviour as attrGroupD.
    attrGroupBU = new int [0];
    attrGroupBV = new int [0];
    attrGroupBW = new int [0];
    attrGroupBX = new int [] {
      2130968948,
      2130968985,
      2130969106,
      2130969196,
      2130969409,
      2130969451,
      2130969453,
      2130969454,
      2130969455,
      2130969456,
      2130969578,
      2130969789
    };
    attrGroupBY = new int [] {
      16843551,
      16843554,
      16843555,
      16843556,
      16843557,
      16843558,
      16843559,
      16843560,
      16843770,
      16843840,
      2130968948,
      2130969106,
      2130969407,
      2130969409,
      2130969789,
      2130969791,
      2130969815,
      2130969816,
      2130969817,
      2130969818,
      2130969819
    };
    attrGroupBZ = new int [] {
      2130969106,
      2130969409,
      2130969410,
      2130969411,
      2130969425,
      2130969427,
      2130969428,
      2130969793,
      2130969794,
      2130969795,
      2130969809,
      2130969810,
      2130969811
    };
    // Seventy-six entries: nine lower-band values, then 67 upper-band values. The long run that
    // starts at 2130969214 begins at index 16 here, much earlier than in the larger arrays that
    // share it, because fewer values precede it.
    attrGroupCA = new int [] {
      16842948,
      16842996,
      16842997,
      16842999,
      16843000,
      16843001,
      16843002,
      16843701,
      16843702,
      2130968674,
      2130968675,
      2130968676,
      2130968792,
      2130968906,
      2130968907,
      2130969110,
      2130969214,
      2130969215,
      2130969216,
      2130969217,
      2130969218,
      2130969219,
      2130969220,
      2130969221,
      2130969222,
      2130969223,
      2130969224,
      2130969225,
      2130969226,
      2130969227,
      2130969228,
      2130969229,
      2130969230,
      2130969231,
      2130969232,
      2130969233,
      2130969234,
      2130969235,
      2130969236,
      2130969237,
      2130969238,
      2130969239,
      2130969240,
      2130969241,
      2130969242,
      2130969243,
      2130969244,
      2130969245,
      2130969246,
      2130969247,
      2130969249,
      2130969250,
      2130969251,
      2130969252,
      2130969253,
      2130969254,
      2130969255,
      2130969256,
      2130969257,
      2130969258,
      2130969259,
      2130969261,
      2130969262,
      2130969263,
      2130969264,
      2130969265,
      2130969266,
      2130969267,
      2130969268,
      2130969269,
      2130969272,
      2130969277,
      2130969348,
      2130969352,
      2130969373,
      2130969377
    };
    // Twenty-three upper-band values: attrGroupBB plus nine more. attrGroupDP adds 2130968631,
    // 2130969568 and 2130969570 to these, which makes 26.
    attrGroupCB = new int [] {
      2130968618,
      2130968619,
      2130968672,
      2130968673,
      2130968710,
      2130968927,
      2130969465,
      2130969466,
      2130969504,
      2130969533,
      2130969534,
      2130969535,
      2130969536,
      2130969537,
      2130969563,
      2130969564,
      2130969565,
      2130969566,
      2130969567,
      2130969569,
      2130969748,
      2130969777,
      2130969797
    };
    attrGroupCC = new int [] {
      16842927,
      16842948,
      16843046,
      16843047,
      16843048,
      2130968974,
      2130968979,
      2130969353,
      2130969557
    };
    attrGroupCD = new int [] {
      16842931,
      16842996,
      16842997,
      16843137
    };
    attrGroupCE = new int [] {
      2130969153,
      2130969157
    };
    attrGroupCF = new int [] {
      16843436,
      16843437
    };
    attrGroupCG = new int [] {
      2130968827,
      2130969146,
      2130969147
    };
    // Four consecutive values, 2130968656 to 2130968659. attrGroupCI below is another unbroken
    // run, 2130969307 to 2130969312, six values long.
    attrGroupCH = new int [] {
      2130968656,
      2130968657,
      2130968658,
      2130968659
    };
    attrGroupCI = new int [] {
      2130969307,
      2130969308,
      2130969309,
      2130969310,
      2130969311,
      2130969312
    };
    attrGroupCJ = new int [] {
      16843296,
      2130969573,
      2130969574
    };
    // Twenty-one entries: six lower-band values, then 15 upper-band values, ascending. It holds
    // 2130968934, the one value missing from the otherwise consecutive list in attrGroupEB.
    attrGroupCK = new int [] {
      16842964,
      16843191,
      16843192,
      16843193,
      16843194,
      16843237,
      2130968663,
      2130968664,
      2130968934,
      2130969005,
      2130969135,
      2130969137,
      2130969138,
      2130969139,
      2130969141,
      2130969142,
      2130969509,
      2130969547,
      2130969550,
      2130969610,
      2130969611
    };
    attrGroupCL = new int [] {
      2130968797,
      2130969544,
      2130969577
    };
    // Ten entries ending with 2130969831, 2130969832 and 2130969833. These remain below
    // Integer.MAX_VALUE, 2147483647, and a decimal int literal above that limit is a compile
    // error.
    attrGroupCM = new int [] {
      16843277,
      2130968959,
      2130968960,
      2130968961,
      2130968962,
      2130969422,
      2130969491,
      2130969831,
      2130969832,
      2130969833
    };
    attrGroupCN = new int [] {
      16843191,
      16843192,
      16843193,
      16843194,
      2130969168,
      2130969180,
      2130969181,
      2130969188,
      2130969189,
      2130969193
    };
    attrGroupCO = new int [] {
      16843237,
      2130968728,
      2130968799,
      2130968801,
      2130968802,
      2130968803,
      2130968804,
      2130969509,
      2130969547,
      2130969550,
      2130969604,
      2130969610,
      2130969611
    };
    // Three values. attrGroupCR holds the same values without the middle one, and attrGroupEN
    // holds only the last, so 2130969800 is index 2 here, index 1 in attrGroupCR and index 0 in
    // attrGroupEN.
    attrGroupCP = new int [] {
      2130968723,
      2130968791,
      2130969800
    };
    attrGroupCQ = new int [] {
      2130968975,
      2130968977,
      2130968978,
      2130968980,
      2130969204
    };
    attrGroupCR = new int [] {
      2130968723,
      2130969800
    };
    attrGroupCS = new int [] {
      2130969547,
      2130969550
    };
    // Same length as attrGroupCU, and the two differ only at index 0: 16843958 here, 16842804
    // there. Indexes 1 and 2 hold the same values in both.
    attrGroupCT = new int [] {
      16843958,
      16844159,
      2130969281
    };
    attrGroupCU = new int [] {
      16842804,
      16844159,
      2130969281
    };
    attrGroupCV = new int [] {
      2130968839,
      2130969197
    };
    attrGroupCW = new int [] {
      2130969300,
      2130969302,
      2130969416,
      2130969619,
      2130969752
    };
    attrGroupCX = new int [] {
      16843071,
      16843072,
      2130969044,
      2130969045,
      2130969357
    };
    // Six lower-band values. attrGroupCZ contains five of them but not 16843232, so after 16843231
    // the two arrays diverge.
    attrGroupCY = new int [] {
      16842766,
      16842960,
      16843156,
      16843230,
      16843231,
      16843232
    };
    attrGroupCZ = new int [] {
      16842754,
      16842766,
      16842960,
      16843014,
      16843156,
      16843230,
      16843231,
      16843233,
      16843234,
      16843235,
      16843236,
      16843237,
      16843375,
      2130968591,
      2130968611,
      2130968613,
      2130968626,
      2130968910,
      2130969141,
      2130969142,
      2130969424,
      2130969554,
      2130969772
    };
    attrGroupDA = new int [] {
      16842926,
      16843052,
      16843053,
      16843054,
      16843055,
      16843056,
      16843057,
      2130969476,
      2130969612
    };
    // Six consecutive values, 2130969378 to 2130969383. attrGroupDD is likewise an unbroken run of
    // eight, 2130969396 to 2130969403, so entry i equals the first value plus i.
    attrGroupDB = new int [] {
      2130969378,
      2130969379,
      2130969380,
      2130969381,
      2130969382,
      2130969383
    };
    attrGroupDC = new int [] {
      2130968628,
      2130968629,
      2130968985,
      2130969406,
      2130969408,
      2130969451,
      2130969484,
      2130969485,
      2130969486,
      2130969789
    };
    attrGroupDD = new int [] {
      2130969396,
      2130969397,
      2130969398,
      2130969399,
      2130969400,
      2130969401,
      2130969402,
      2130969403
    };
    attrGroupDE = new int [] {
      2130969426,
      2130969429
    };
    attrGroupDF = new int [] {
      16842901,
      16842902,
      16842903,
      16842904,
      16842927,
      16843087,
      16843108,
      16843692,
      16844085,
      2130968689,
      2130968690,
      2130969528,
      2130969703,
      2130969704,
      2130969705,
      2130969706,
      2130969707,
      2130969721,
      2130969722,
      2130969723,
      2130969724,
      2130969726,
      2130969727,
      2130969728,
      2130969729
    };
    attrGroupDG = new int [] {
      2130968633,
      2130968947,
      2130969206,
      2130969384,
      2130969407,
      2130969559
    };
    attrGroupDH = new int [] {
      2130968963,
      2130969207
    };
    attrGroupDI = new int [] {
      2130969662,
      2130969663,
      2130969664
    };
    attrGroupDJ = new int [] {
      16843093,
      16843097,
      16843173,
      2130969303,
      2130969547
    };
    attrGroupDK = new int [] {
      2130968663,
      2130969005,
      2130969166,
      2130969167,
      2130969172,
      2130969173,
      2130969177,
      2130969178,
      2130969179,
      2130969191,
      2130969192,
      2130969193,
      2130969202,
      2130969370
    };
    attrGroupDL = new int [] {
      2130969114,
      2130969175,
      2130969371,
      2130969436,
      2130969442
    };
    // Thirty-five entries: four lower-band values, then 31 upper-band values, ascending. It shares
    // many values with attrGroupDK, such as 2130969172 and 2130969173, which are index 4 and 5 in
    // attrGroupDK but index 13 and 14 here.
    attrGroupDM = new int [] {
      16842931,
      16842964,
      16842973,
      16843039,
      2130968694,
      2130968977,
      2130968978,
      2130968996,
      2130969005,
      2130969114,
      2130969167,
      2130969169,
      2130969171,
      2130969172,
      2130969173,
      2130969174,
      2130969179,
      2130969180,
      2130969181,
      2130969182,
      2130969183,
      2130969184,
      2130969185,
      2130969186,
      2130969190,
      2130969193,
      2130969194,
      2130969370,
      2130969547,
      2130969550,
      2130969613,
      2130969614,
      2130969615,
      2130969616,
      2130969773
    };
    attrGroupDN = new int [] {
      2130968836,
      2130969661
    };
    attrGroupDO = new int [] {
      2130968639,
      2130968982,
      2130968983,
      2130968984,
      2130969280,
      2130969344,
      2130969351,
      2130969412,
      2130969420,
      2130969431,
      2130969510,
      2130969588,
      2130969589,
      2130969590,
      2130969591,
      2130969592,
      2130969774,
      2130969775,
      2130969776
    };
    attrGroupDP = new int [] {
      2130968618,
      2130968619,
      2130968631,
      2130968672,
      2130968673,
      2130968710,
      2130968927,
      2130969465,
      2130969466,
      2130969504,
      2130969533,
      2130969534,
      2130969535,
      2130969536,
      2130969537,
      2130969563,
      2130969564,
      2130969565,
      2130969566,
      2130969567,
      2130969568,
      2130969569,
      2130969570,
      2130969748,
      2130969777,
      2130969797
    };
    // Thirty-five upper-band values, ascending. Index 17 holds 2130969505, the sole value of
    // attrGroupT.
    attrGroupDQ = new int [] {
      2130968618,
      2130968619,
      2130968631,
      2130968637,
      2130968647,
      2130968672,
      2130968673,
      2130968710,
      2130968927,
      2130968966,
      2130969124,
      2130969125,
      2130969195,
      2130969465,
      2130969466,
      2130969467,
      2130969504,
      2130969505,
      2130969533,
      2130969534,
      2130969535,
      2130969536,
      2130969537,
      2130969562,
      2130969567,
      2130969568,
      2130969569,
      2130969570,
      2130969572,
      2130969627,
      2130969748,
      2130969777,
      2130969797,
      2130969801,
      2130969802
    };
    attrGroupDR = new int [] {
      16843126,
      16843465,
      2130969432
    };
    attrGroupDS = new int [] {
      2130969601
    };
    attrGroupDT = new int [] {
      16842972,
      16843551,
      2130969248,
      2130969407,
      2130969812
    };
    attrGroupDU = new int [] {
      2130969335
    };
    attrGroupDV = new int [] {
      2130969375,
      2130969803
    };
    attrGroupDW = new int [] {
      2130969435,
      2130969441
    };
    // Twelve entries starting with 16842948, the same number that opens attrGroupAR, attrGroupAS,
    // attrGroupAV, attrGroupAW and attrGroupCA and is the sole value of attrGroupFF.
    attrGroupDX = new int [] {
      16842948,
      16842987,
      16842993,
      2130969057,
      2130969058,
      2130969059,
      2130969060,
      2130969061,
      2130969208,
      2130969508,
      2130969583,
      2130969594
    };
    attrGroupDY = new int [] {
      2130969161
    };
    attrGroupDZ = new int [] {
      2130968684
    };
    attrGroupEA = new int [] {
      16842970,
      16843039,
      16843296,
      16843364,
      2130968841,
      2130968901,
      2130968964,
      2130969109,
      2130969143,
      2130969205,
      2130969487,
      2130969488,
      2130969538,
      2130969539,
      2130969617,
      2130969626,
      2130969813
    };
    // Ten upper-band values from 2130968929 to 2130968939, ascending, with 2130968934 absent. So
    // entry i equals 2130968929 + i only for i from 0 to 4; from index 5 on, it equals 2130968930
    // + i.
    attrGroupEB = new int [] {
      2130968929,
      2130968930,
      2130968931,
      2130968932,
      2130968933,
      2130968935,
      2130968936,
      2130968937,
      2130968938,
      2130968939
    };
    attrGroupEC = new int [] {
      2130968917,
      2130968918,
      2130968919,
      2130968920,
      2130968921,
      2130968922,
      2130968923,
      2130969547,
      2130969550,
      2130969610,
      2130969611
    };
    attrGroupED = new int [] {
      2130968720,
      2130968891,
      2130969529
    };
    attrGroupEE = new int [] {
      16842766,
      16842788,
      16843078,
      16843486,
      16843487,
      2130969111,
      2130969112,
      2130969200,
      2130969201,
      2130969733,
      2130969734,
      2130969735,
      2130969736,
      2130969737,
      2130969741,
      2130969742,
      2130969743,
      2130969747,
      2130969779,
      2130969780,
      2130969781,
      2130969783
    };
    attrGroupEF = new int [] {
      2130969580,
      2130969581,
      2130969582
    };
    attrGroupEG = new int [] {
      16843039,
      2130968612,
      2130968630,
      2130968660,
      2130968663,
      2130968664,
      2130969005,
      2130969345
    };
    attrGroupEH = new int [] {
      16842930,
      16843126,
      16843131,
      16843362,
      2130969471
    };
    attrGroupEI = new int [] {
      16842960,
      2130968908
    };
    // Identical in content and order to attrGroupH, but a separate array object; see the note
    // there on equality and writes.
    attrGroupEJ = new int [] {
      16843036,
      16843156,
      16843157,
      16843158,
      16843532,
      16843533
    };
    attrGroupEK = new int [] {
      16843161
    };
    attrGroupEL = new int [] {
      2130968965
    };
    attrGroupEM = new int [] {
      16843044,
      16843045,
      16843074,
      2130969560,
      2130969587,
      2130969629,
      2130969630,
      2130969632,
      2130969738,
      2130969739,
      2130969740,
      2130969778,
      2130969785,
      2130969786
    };
    attrGroupEN = new int [] {
      2130969800
    };
    attrGroupEO = new int [] {
      16842754,
      16842994,
      16843087
    };
    // Twenty-six entries. Indexes 0 to 21 are the unbroken run 2130969633 to 2130969654, so entry
    // i equals 2130969633 + i there. After that the run breaks: index 22 is 2130969656, and
    // indexes 23 to 25 are 2130969658 to 2130969660.
    attrGroupEP = new int [] {
      2130969633,
      2130969634,
      2130969635,
      2130969636,
      2130969637,
      2130969638,
      2130969639,
      2130969640,
      2130969641,
      2130969642,
      2130969643,
      2130969644,
      2130969645,
      2130969646,
      2130969647,
      2130969648,
      2130969649,
      2130969650,
      2130969651,
      2130969652,
      2130969653,
      2130969654,
      2130969656,
      2130969658,
      2130969659,
      2130969660
    };
    // Sixteen entries: twelve lower-band values, then four upper-band values. It shares 16842901,
    // 16842902, 16842903, 16843105 to 16843108 and 16843692 with attrGroupER. Because this array
    // has 16842904, 16842906 and 16842907 first, 16843105 is index 6 here but index 4 in
    // attrGroupER.
    attrGroupEQ = new int [] {
      16842901,
      16842902,
      16842903,
      16842904,
      16842906,
      16842907,
      16843105,
      16843106,
      16843107,
      16843108,
      16843692,
      16844165,
      2130969093,
      2130969102,
      2130969665,
      2130969720
    };
    attrGroupER = new int [] {
      16842901,
      16842902,
      16842903,
      16843087,
      16843105,
      16843106,
      16843107,
      16843108,
      16843692,
      2130968689,
      2130968690,
      2130969711,
      2130969721,
      2130969722
    };
    attrGroupES = new int [] {
      2130969715
    };
    // Sixty-seven entries: seven lower-band values, then 60 upper-band values in short consecutive
    // runs, such as 2130968698 to 2130968708, eleven values, and 2130968940 to 2130968945.
    attrGroupET = new int [] {
      16842766,
      16842906,
      16843039,
      16843071,
      16843088,
      16843095,
      16843098,
      2130968698,
      2130968699,
      2130968700,
      2130968701,
      2130968702,
      2130968703,
      2130968704,
      2130968705,
      2130968706,
      2130968707,
      2130968708,
      2130968940,
      2130968941,
      2130968942,
      2130968943,
      2130968944,
      2130968945,
      2130969011,
      2130969012,
      2130969013,
      2130969014,
      2130969015,
      2130969016,
      2130969020,
      2130969021,
      2130969022,
      2130969023,
      2130969024,
      2130969025,
      2130969026,
      2130969029,
      2130969116,
      2130969117,
      2130969118,
      2130969119,
      2130969126,
      2130969127,
      2130969128,
      2130969129,
      2130969446,
      2130969447,
      2130969448,
      2130969449,
      2130969450,
      2130969461,
      2130969462,
      2130969463,
      2130969473,
      2130969474,
      2130969475,
      2130969547,
      2130969550,
      2130969596,
      2130969597,
      2130969598,
      2130969599,
      2130969600,
      2130969623,
      2130969624,
      2130969625
    };
    attrGroupEU = new int [] {
      16842804,
      2130969017,
      2130969018
    };
    attrGroupEV = new int [] {
      16842927,
      16843072,
      2130968717,
      2130968849,
      2130968850,
      2130968911,
      2130968912,
      2130968913,
      2130968914,
      2130968915,
      2130968916,
      2130969299,
      2130969301,
      2130969346,
      2130969370,
      2130969414,
      2130969415,
      2130969471,
      2130969618,
      2130969620,
      2130969621,
      2130969751,
      2130969755,
      2130969756,
      2130969757,
      2130969758,
      2130969759,
      2130969760,
      2130969762,
      2130969763
    };
    // Eight entries: seven lower-band values, then a single upper-band value, 2130968663.
    attrGroupEW = new int [] {
      16842804,
      16842904,
      16842965,
      16842998,
      16843071,
      16843072,
      16843087,
      2130968663
    };
    attrGroupEX = new int [] {
      16843552,
      16843553,
      16843554,
      16843555,
      16843556,
      16843557,
      16843558,
      16843559,
      16843560,
      16843770,
      16843840,
      2130969787
    };
    attrGroupEY = new int [] {
      16842960,
      2130968646,
      2130968904,
      2130968905,
      2130969000,
      2130969207,
      2130969404,
      2130969451,
      2130969595,
      2130969788,
      2130969790
    };
    // Five entries. The first, 2130968908, is also attrGroupEI[1]; the next four are the
    // consecutive values 2130969500 to 2130969503.
    attrGroupEZ = new int [] {
      2130968908,
      2130969500,
      2130969501,
      2130969502,
      2130969503
    };
    attrGroupFA = new int [] {
      2130969113,
      2130969555
    };
    attrGroupFD = new int [] {
      16842752,
      16842970,
      2130969437,
      2130969440,
      2130969730
    };
    // Three entries. Its last two, 2130968663 and 2130968664, are also adjacent in attrGroupBG,
    // attrGroupCK and attrGroupEG, at indexes 1 and 2 in attrGroupBG.
    attrGroupFE = new int [] {
      16842964,
      2130968663,
      2130968664
    };
    attrGroupFF = new int [] {
      16842948
    };
    attrGroupFG = new int [] {
      16842960,
      16842994,
      16842995
    };
    // Fifteen entries starting with 16842960 and then 2130968576 and 2130968577. These upper-band
    // values are lower than any of the others listed here, which matters when inserting a new
    // value in sorted order.
    attrGroupFH = new int [] {
      16842960,
      2130968576,
      2130968577,
      2130968835,
      2130969000,
      2130969144,
      2130969145,
      2130969404,
      2130969409,
      2130969430,
      2130969451,
      2130969546,
      2130969788,
      2130969798,
      2130969808
    };
    // The last assignment in the static block. Its only value, 2130968903, is also
    // attrGroupAS[34]; class initialization completes after this line.
    attrGroupFI = new int [] {
      2130968903
    };
  }
}
