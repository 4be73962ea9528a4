package com.beldelia.contract.creator.vo

/** One uploaded file of a draft (type 1 contract, 2 attachment). */
typealias Doc = DraftContractFile
